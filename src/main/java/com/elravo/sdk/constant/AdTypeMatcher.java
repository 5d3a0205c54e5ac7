/*
 * Decides by a fixed table whether an ad type satisfies a request type. Ad type 100 matches every
 * listed request type, and any request type not listed matches nothing.
 */
package com.elravo.sdk.constant;

public final class AdTypeMatcher {

    public static boolean matchesAdType(int adType, int requestType) {
        switch (requestType) {
            // Request types 6 and 14 break out of the switch to the final return, so they accept
            // ad type 4 or 100.
            case 6:
            case 14:
                break;
            case 1:
                return 1 == adType || 100 == adType;
            case 2:
            case 3:
            case 4:
                return 2 == adType || 100 == adType;
            case 5:
                return 3 == adType || 100 == adType;
            case 7:
                return 5 == adType || 100 == adType;
            case 8:
                return 7 == adType || 100 == adType;
            case 9:
                return 6 == adType || 100 == adType;
            case 100:
                return 100 == adType;
            default:
                return false;
        }
        return 4 == adType || 100 == adType;
    }
}
