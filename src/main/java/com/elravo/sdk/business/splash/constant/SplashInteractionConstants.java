/*
 * Lists the splash interaction styles. Each pairs a string key with a numeric code held as a
 * string, running from "0" to "14" in declaration order.
 */
package com.elravo.sdk.business.splash.constant;

public class SplashInteractionConstants {
    /**
     * 开屏交互样式
     */
    public enum InteractionType {
        //默认
        DEFAULT("interaction_default", "0"),
        //摇一摇
        SHAKE("interaction_shack", "1"),
        //上划解锁
        SLIDE_UNLOCK_VERTICAL("interaction_slide_vertical", "2"),
        //横划解锁
        SLIDE_UNLOCK_HORIZONTAL("interaction_slide_horizontal", "3"),
        /**
         * A vertical slide-unlock variant with key "interaction_slide_lp" and code "4".
         */
        SLIDE_UNLOCK_VERTICAL_LP("interaction_slide_lp", "4"),
        //双行按钮
        TWO_BUTTON("interaction_two_btn", "5"),
        //三行按钮
        THREE_BUTTON("interaction_three_btn", "6"),
        //上滑解锁带按钮
        SLIDE_UNLOCK_VERTICAL_BUTTON("interaction_slide_vertical_btn", "7"),
        //摇晃转身
        SHAKE_ROTATION_TURN("shake_rotation_turn", "8"),
        //摇晃拧身
        SHAKE_ROTATION_TWIST("shake_rotation_twist", "9"),
        //摇晃摔落
        SHAKE_ROTATION_FALL("shake_rotation_fall", "10"),
        //方向滑动
        MULTI_SLIDE("multi_direct_slide", "11"),
        //方向滑动+摇一摇
        MULTI_SLIDE_WITH_SHAKE("multi_slide_and_shake", "12"),
        //方向滑动+摇晃转身
        MULTI_SLIDE_WITH_TURN("multi_slide_and_turn", "13"),
        //摇晃移动
        SHAKE_ROTATION_MOVE("shake_rotation_move", "14"),
        ;
        /**
         * key and value are public and not final, so a reassignment affects that constant
         * everywhere in the process. Finding a constant by its code means scanning values().
         */
        public String key;
        public String value;

        InteractionType(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
