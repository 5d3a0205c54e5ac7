/*
 * Pairs a fixed int value and an optional url, both set only at construction, with a mutable
 * channel that starts at 0; toString renders all three fields.
 */
package com.elravo.sdk.constant;

public class AdClickAction {

    private int value;
    private String url;
    private int channel = 0;

    /**
     * Leaves url null, so getUrl returns null for actions built this way.
     */
    public AdClickAction(int value) {
        this.value = value;
    }

    public AdClickAction(int value, String url) {
        this.value = value;
        this.url = url;
    }

    public int getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "AdClickAction{" +
                "value=" + value +
                ", channel=" + channel +
                ", url='" + url + '\'' +
                '}';
    }
}
