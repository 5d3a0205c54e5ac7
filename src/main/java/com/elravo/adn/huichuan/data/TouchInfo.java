/*
 * Records one touch as a FeedbackExtra: down and up coordinates, a width and height, and a
 * timestamp. The public fields are filled through the nested Builder, whose chained setters store
 * values until build copies them into a new TouchInfo. Any value never set stays 0.
 */
package com.elravo.adn.huichuan.data;

import com.elravo.adn.huichuan.feedback.FeedbackExtra;

public class TouchInfo implements FeedbackExtra {
    public int downX;
    public int downY;
    public int width;
    public int height;
    public int upX;
    public int upY;
    public long timeStamp;

    public static class Builder {
        private int downX;
        private int downY;
        private int width;
        private int height;
        private int upX;
        private int upY;
        private long timeStamp;

        public Builder setDownX(int downX) {
            this.downX = downX;
            return this;
        }

        public Builder setDownY(int downY) {
            this.downY = downY;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setUpX(int upX) {
            this.upX = upX;
            return this;
        }

        public Builder setUpY(int upY) {
            this.upY = upY;
            return this;
        }

        public Builder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        /**
         * Each call returns a fresh object built from the builder's current values. One builder
         * can therefore produce several TouchInfo instances, and later setter calls do not change
         * instances already built.
         */
        public TouchInfo build() {
            TouchInfo info = new TouchInfo();
            info.downX = this.downX;
            info.downY = this.downY;
            info.width = this.width;
            info.height = this.height;
            info.upX = this.upX;
            info.upY = this.upY;
            info.timeStamp = this.timeStamp;
            return info;
        }
    }
}
