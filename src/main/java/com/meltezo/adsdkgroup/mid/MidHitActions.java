/*
 * Holds the ad_action strings that MidHitService puts into the events it sends.
 */
package com.meltezo.adsdkgroup.mid;

public class MidHitActions {

    public static String loadAct = "app_loading";
    public static String tt_gy = "tt_gy";
    public static String appUseTm = "appUseTm";
    public static String areaUs = "area_us";

    //gui_dsp
    public static String gui_dsp = "gui_dsp";
    public static String gui_dspRst = "gui_dspRst";



}
