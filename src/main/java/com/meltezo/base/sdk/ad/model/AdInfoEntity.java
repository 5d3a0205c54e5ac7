/*
 * Serializable holder of a hit ID plus a reward-invalid flag and message; its toString shows only
 * the hit ID.
 */
package com.meltezo.base.sdk.ad.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class AdInfoEntity implements Serializable {
    public String hitID;
    public boolean rewardInvalid;
    public String rewardInvalidMsg;
    public AdInfoEntity(String hitID) {
        this.hitID = hitID;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdInfoEntity(hitID=" + "" + hitID + ")";
    }
}
