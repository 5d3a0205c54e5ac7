/*
 * Shows a screen ad that the script layer asks for and reports each ad event back to the script
 * function "screenAdsCallBack". The JSON request is parsed on the game activity's UI thread and
 * used to build a G1710AdInsert. Each step is logged with MStatNew. Subclasses inherit this as
 * their shared screen-ad entry for IAdShow.
 */
package com.velvidex.b.base.ad.group

import android.text.TextUtils
import com.meltezo.base.sdk.util.Ui
import com.velvidex.b.base.MParams
import com.velvidex.b.base.ad.base.G1710AdInsert
import com.velvidex.b.base.ad.utils.Pos
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.js.call.NativeCallJs
import com.velvidex.base.library.tool.stat.MStatNew
import org.json.JSONObject

abstract class AdShowBase : IAdShow {


    override fun showScreenAds(json: String) {
        val activity = GameHandler.gameActivity

        // Parsing and ad setup both run inside the UI-thread block. A malformed request is
        // therefore caught here and reported as an error callback instead of being thrown to the
        // caller.
        activity.runOnUiThread {
            try {
                val jsonObject = JSONObject(json)
                var posName = jsonObject.optString("posName")
                // A missing or empty "posName" becomes "none", so the ad is never given an empty
                // position name.
                if (TextUtils.isEmpty(posName)) {
                    posName = "none"
                }

                MStatNew.hitAdLoadStep("showScreenAds AdScreen.with")
                G1710AdInsert.with(activity,
                    posName,
                    0,
                    Pos.SCREEN_ADS,
                    Ui.px2dip(Ui.getScreenWidth()) - 60,
                    400)
                    .exposureCall { NativeCallJs.G1710.callAdExposure("screenAdsCallBack") }
                    .successCall {
                        MStatNew.hitAdLoadStep("successCall")
                        NativeCallJs.G1710.callSuccess("screenAdsCallBack")
                    }
                    .setClickClose {
                        MStatNew.hitAdLoadStep("setClickClose")
                        // Closing the ad by click has no dedicated callback. It is sent through
                        // the generic JS call with the payload {"result":"screen_close"}.
                        NativeCallJs.G1710
                            .callJsFunction("screenAdsCallBack",
                                MParams
                                    .with()
                                    .put("result", "screen_close")
                                    .getParams()
                                    .toString())
                    }
                    .errorCall {
                        MStatNew.hitAdLoadStep("errorCall")
                        NativeCallJs.G1710.callError("screenAdsCallBack")
                    }
                    .load()
            } catch (e: Exception) {
                // Any exception during parsing or setup is logged with its message and reported to
                // the script as an error.
                MStatNew.hitAdLoadStep("Exception：" + e.message)
                NativeCallJs.G1710.callError("screenAdsCallBack")
            }
        }
    }

}
