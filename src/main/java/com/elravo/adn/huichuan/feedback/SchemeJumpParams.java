/*
 * Holds the app code and jump type that FeedbackManager appends to scheme feedback URLs as appcode
 * and jump_type.
 */
package com.elravo.adn.huichuan.feedback;

public class SchemeJumpParams {
    private int appCode;
    private int jumpType;

    public SchemeJumpParams(int appCode, int jumpType) {
        this.appCode = appCode;
        this.jumpType = jumpType;
    }

    public int getAppCode() {
        return this.appCode;
    }

    public int getJumpType() {
        return this.jumpType;
    }
}
