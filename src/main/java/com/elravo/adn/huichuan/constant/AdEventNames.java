/*
 * Translates a numeric event id into an event name string through a fixed switch, with no shared
 * state.
 */
package com.elravo.adn.huichuan.constant;

public class AdEventNames {

    public static String getEventName(int eventId) {
        String eventName = "";
        // There is no default branch, so any id without a case, such as 0 or 9, keeps the empty
        // initial value.
        switch (eventId) {
            case 1: {
                eventName = "show";
                break;
            }
            case 2: {
                eventName = "click";
                break;
            }
            case 3: {
                eventName = "renderFail";
                break;
            }
            case 4: {
                eventName = "videoAutoStart";
                break;
            }
            case 5: {
                eventName = "videoManualStart";
                break;
            }
            case 6: {
                eventName = "videoPause";
                break;
            }
            case 7: {
                eventName = "videoFinish";
                break;
            }
            case 8: {
                eventName = "videoQuit";
                break;
            }
            // Id 10 has its own case but returns the same empty string as an unmatched id.
            case 10: {
                eventName = "";
                break;
            }
            case 11: {
                eventName = "downloadStart";
                break;
            }
            case 12: {
                eventName = "downloadFinish";
                break;
            }
            case 13: {
                eventName = "appCallSuccess";
                break;
            }
        }
        return eventName;
    }
}
