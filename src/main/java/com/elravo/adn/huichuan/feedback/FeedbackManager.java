/*
 * Turns a FeedbackParams into the tracking URLs for its event type and fires each one.
 * sendFeedback checks the test flags, then getFeedbackUrls picks the ad's URL source by type. It
 * runs that source through macro substitution: timestamp, auction values, sdk price, click or
 * impression extras, sub id and video event data. Each non-empty result gets its own
 * FeedbackHandler with the params' retry count. URL builders may return null, an empty list or
 * null entries, and sendFeedback tolerates all three.
 */
package com.elravo.adn.huichuan.feedback;

import android.text.TextUtils;
import android.util.Log;

import com.elravo.adn.huichuan.api.HcSdkConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdEventNames;
import com.elravo.adn.huichuan.data.HCAd;
import com.elravo.adn.huichuan.data.ImpressionExtraInfo;
import com.elravo.adn.huichuan.utils.FeedbackUrlProcessor;
import com.elravo.adn.huichuan.utils.log.Log2;
import com.elravo.adn.huichuan.view.click.ClickExtraInfo;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.adn.base.utils.ScreenUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.player.VideoPlayer;
import com.elravo.sdk.service.SdkConfigContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackManager {

    private static final String HC_SUB_ID_MACRO = "hc_subid";
    private static final String TAG = "HCFeedBackManager";
    private static final String URL_HTTPS = "https://";
    private static final String URL_HTTP = "http://";
    /**
     * Upper bound on URL length. Longer URLs are rejected with null by replaceTimestamp and
     * replaceAuctionMacros, and returned unchanged by replaceParameter.
     */
    private static final int MAX_URL_STRING_LENGTH = 10240;

    public static void report(FeedbackParams params) {
        sendFeedback(params);
    }

    public static void sendFeedback(FeedbackParams fParams) {
        if (!isFeedbackEnabled(fParams)) {
            return;
        }
        // Null for null params, a missing ad or an unknown type.
        List<String> urlList = getFeedbackUrls(fParams);
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        for (String url : urlList) {
            // Skips null and empty entries, such as those left when a macro or player check fails.
            if (!TextUtils.isEmpty(url)) {
                RunLog.w("Noah-HC", "【HC】【FeedBack】type = " + AdEventNames.getEventName(fParams.getType()) + ", url = " + url);
                // There is one handler per URL, so one URL's retries never use up another's
                // budget. Because all handlers share the same params, start and result events are
                // recorded once per URL.
                FeedbackHandler feedbackHandler = new FeedbackHandler(fParams.getRetryCount(), url);
                feedbackHandler.dispatch(fParams);
            }
        }
    }

    private static List<String> getFeedbackUrls(FeedbackParams params) {
        if (params == null) {
            return null;
        }
        HCAd ad = params.getAd();
        if (ad == null) {
            return null;
        }
        int type = params.getType();

        switch (type) {
            case 1:
                return getImpressionUrls(params);
            case 2:
                // Copies curlList so that appending the extra URL leaves the ad's own list
                // unchanged.
                List<String> curlList = new ArrayList<String>(ad.curlList);
                if (HCAd.hasValidNewOriginUrl(params.getAd()) && ad.turlList.size() > 0) {
                    // With a valid new origin URL, the first turl is also sent, with
                    // __should_not_follow_redirect__=1 joined by an ampersand.
                    curlList.add(ad.turlList.get(0) + "&__should_not_follow_redirect__=1");
                }
                return buildUrls(params, curlList);
            case 3:
               return getRenderFailUrls(ad.furl, params.getErrorType());
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
               // Types 4 through 8 share the single video stats URL; the type picks the eid and
               // the eventData fields.
               return getVideoUrls(ad.videoPlayStatUrl, type, params.getPlayer());
            case 9:
               return getSchemeFeedbackUrls(ad, params.getSchemeParams());
            case 10:
                // Without an engine, the session id is an empty string, so ${AUCTION_ID} is
                // replaced by nothing.
                return getBidFeedbackUrls(ad, params.getEngine() != null ? params.getEngine().getSessionId() : "", params.getAuctionPrice());
            case 11:
                // Types 11 to 13 send one URL taken from the ad as is, with no macro substitution;
                // an empty value yields null.
                String downloadStartMurl = ad.getDownloadStartMurl();
                if(StringUtils2.isNotEmpty(downloadStartMurl)){
                    RunLog.d(TAG, "getFeedBackUrl ad.download_start_murl: " + downloadStartMurl);
                    return Collections.singletonList(downloadStartMurl);
                }
                RunLog.d(TAG, "getFeedBackUrl ad.download_start_murl is null");
                return null;
            case 12:
                String downloadFinishMurl = ad.getDownloadFinishMurl();
                if(StringUtils2.isNotEmpty(downloadFinishMurl)){
                    RunLog.d(TAG, "getFeedBackUrl ad.download_finish_murl: " + downloadFinishMurl);
                    return Collections.singletonList(downloadFinishMurl);
                }
                RunLog.d(TAG, "getFeedBackUrl ad.download_finish_murl is null");
                return null;
            case 13:
                String reUrl = ad.getAppcallSuccessMurl();
                if(StringUtils2.isNotEmpty(reUrl)){
                    RunLog.d(TAG, "getFeedBackUrl ad.appcall_success_murl: " + reUrl);
                    return Collections.singletonList(reUrl);
                }
                RunLog.d(TAG, "getFeedBackUrl ad.appcall_success_murl is null");
                return null;
            default:
                return null;
        }
    }

    private static List<String> getBidFeedbackUrls(HCAd ad, String sessionId, int auctionPrice) {
        List<String> arrayList = new ArrayList();
        String wnUrl = ad.wnurl;
        // replaceAuctionMacros can return null for an overlong or non-HTTP URL. That null is still
        // added and is later skipped by sendFeedback.
        if (!TextUtils.isEmpty(wnUrl)) {
            String wnurl = replaceAuctionMacros(wnUrl, sessionId, auctionPrice);
            if (HcSdkConfig.DEBUG) {
                Log2.info(TAG, "BidFeedbackUrl is: " + wnurl);
            }
            arrayList.add(wnurl);
        }
        return arrayList;
    }

    private static List<String> getImpressionUrls(FeedbackParams params) {
        List<String> urls;
        HCAd ad = params.getAd();
        // Top-view ads use hcVurlList followed by tVurlList, but only when both are non-empty;
        // otherwise the plain vurlList is used.
        if(ad.isTopViewAd() && ad.hcVurlList != null && ad.hcVurlList.size() > 0 && ad.tVurlList != null && ad.tVurlList.size() > 0){
            List<String> urlList = new ArrayList<>();
            urlList.addAll(ad.hcVurlList);
            urlList.addAll(ad.tVurlList);
            urls = replaceMacros(params, urlList);
        }else {
            urls = replaceMacros(params, ad.vurlList);
        }
        // Impression extras are applied only when the extra info is an ImpressionExtraInfo. Any
        // other extra leaves the macro-replaced list as is.
        if(!CollectionUtils.isEmpty(urls) && params.getExtraInfo() instanceof ImpressionExtraInfo){
            ImpressionExtraInfo extraInfo = (ImpressionExtraInfo) params.getExtraInfo();
            List<String> result = new ArrayList<>();
            for(String vurl : urls){
                if(StringUtils2.isEmpty(vurl)){
                    continue;
                }
                result.add(FeedbackUrlProcessor.replaceClickUrlParams(vurl, extraInfo));
            }
            return result;
        }
        return urls;
    }

    private static List<String> buildUrls(FeedbackParams params, List<String> urls) {
        if(urls == null || urls.isEmpty()) {
            return urls;
        }
        FeedbackExtra extraInfo = params.getExtraInfo();
        // Non-click extras return the list untouched, without timestamp or price substitution.
        if(extraInfo instanceof ClickExtraInfo){
            ClickExtraInfo clickExtraInfo = (ClickExtraInfo) extraInfo;
            urls = replaceMacros(params, urls);
            int subId = params.getSubId();
            List<String> reUrls = new ArrayList<>();
            for(String vurl : urls) {
                if(TextUtils.isEmpty(vurl)) {
                    continue;
                }
                vurl = FeedbackUrlProcessor.replaceClickUrlParams(vurl, clickExtraInfo);
                // subId is -1 from the builder and 0 from the bare constructor, so hc_subid is
                // appended only when a caller set a positive value; subId 3 adds hc_subid=3.
                if(subId > 0){
                    vurl = ScreenUtils.appendParam(vurl, HC_SUB_ID_MACRO, String.valueOf(subId));
                }
                reUrls.add(vurl);
            }
            return reUrls;
        }else {
            return urls;
        }
    }

    private static List<String> getSchemeFeedbackUrls(HCAd ad, SchemeJumpParams params) {
        List<String> scheme_furl = new ArrayList();
        String feedbackUrl = ad.schemeFeedbackUrl;
        if (!TextUtils.isEmpty(feedbackUrl)) {
            // One clock reading feeds both {TS} and clickstm, so the two match; 12,345 ms gives 12
            // for both.
            long currentTime = System.currentTimeMillis();
            String url = replaceTimestamp(feedbackUrl, currentTime);
            // The scheme jump details are appended only when SchemeJumpParams were supplied.
            if (params != null) {
                url = ScreenUtils.appendParam(url, "event", "scheme");
                url = ScreenUtils.appendParam(url, "appcode", String.valueOf(params.getAppCode()));
                url = ScreenUtils.appendParam(url, "jump_type", String.valueOf(params.getJumpType()));
                url = ScreenUtils.appendParam(url, "clickstm", String.valueOf(currentTime / 1000));
            }
            if (ad != null && ad.ad_content != null) {
                // scheme_code is appended only when a non-empty code comes back for the ad
                // content's scheme.
                String value = ScreenUtils.getSchemeCode(ad.ad_content.scheme);
                if (StringUtils2.isNotEmpty(value)) {
                    url = ScreenUtils.appendParam(url, "scheme_code", value);
                }
            }

            if (HcSdkConfig.DEBUG) {
                Log2.info(TAG, "SchemeFeedbackUrlList is: " + url);
            }
            scheme_furl.add(url);
        }
        return scheme_furl;
    }


    private static List<String> getRenderFailUrls(String url, AdErrorCode adErrorCode) {
        List<String> furl = new ArrayList();
        if (url == null || TextUtils.isEmpty(url)) {
            return furl;
        }
        long currentTime = System.currentTimeMillis();
        // A URL that replaceTimestamp rejects yields an empty list, not null.
        String httpUrl = replaceTimestamp(url, currentTime);
        if (TextUtils.isEmpty(httpUrl)) {
            return furl;
        }
        // The code is added by plain concatenation rather than appendParam. For example,
        // AD_URL_EMPTY adds "&code=102".
        httpUrl = httpUrl + "&code=" + getErrorCode(adErrorCode);
        if (HcSdkConfig.DEBUG) {
            Log2.info(TAG, "HCRenderFailFeedback httpUrl is: " + httpUrl);
        }
        furl.add(httpUrl);
        return furl;
    }

    private static List<String> getVideoUrls(String videoPlayStatFurl, int type, VideoPlayer player) {
       if(TextUtils.isEmpty(videoPlayStatFurl)){
           return null;
       }else {
           // eid is appended first, then eventData. If buildVideoUrl returns null, because there
           // is no player or the type is not 4 to 8, the list holds a single null.
           videoPlayStatFurl = appendEventId(videoPlayStatFurl, type);
           videoPlayStatFurl = buildVideoUrl(videoPlayStatFurl, type, player);
           List<String> furl = new ArrayList<>();
           furl.add(videoPlayStatFurl);
           return furl;
       }
    }


    /**
     * eid is added whenever the URL is non-empty; the type only chooses its value.
     */
    private static String appendEventId(String url, int type){
        String eid = getEventId(type);
        if(!TextUtils.isEmpty(url)){
            url = ScreenUtils.appendParam(url, "eid", eid);
        }
        return url;
    }

    private static String getEventId(int type){
        // Type 8, and any type not listed, falls back to "1004".
        String eid = "1004";
        switch (type){
            case 4:
                eid = "1002";
                break;
            case 5:
                eid = "1003";
                break;
            case 6:
                eid = "1005";
                break;
            case 7:
                eid = "6";
                break;
            default:
                break;
        }
        return eid;
    }

    private static String buildVideoUrl(String videoPlayStatFurl, int type, VideoPlayer player){
        String reUrl = null;
        // Without a player no URL is produced, even for types 4 and 5, which never read it.
        if(TextUtils.isEmpty(videoPlayStatFurl) || player == null){
            return  reUrl;
        }
        switch (type){
            case 4:
            case 5:
                // eventData carries only the timestamp
                reUrl = appendEventData(videoPlayStatFurl);
                break;
            case 6:
            case 7:
            case 8:
                // eventData: timestamp, current position, duration, watch time, completed flag, total play time, play data
                reUrl = appendEventData(videoPlayStatFurl,
                        getCurrentPositionSeconds(player),
                                            getDurationSeconds(player),
                                            getWatchTime(player),
                                            isPlayComplete(player),
                                            getTotalTime(player),getPlayerData(player));
                break;
            default:
                break;
        }
        return reUrl;
    }


    private static String getTotalTime(VideoPlayer mediaPlayer){
        String totalPlayTime = "";
        if(mediaPlayer != null) {
            totalPlayTime = String.valueOf(mediaPlayer.getTotalPlayTime()/1000L);
        }
        return totalPlayTime;
    }

    /**
     * The leading millisecond timestamp means the builder is never empty, so a comma comes before
     * every param. Params "3" and "10" at time T give "T,3,10".
     */
    public static String appendEventData(String videoPlayStatFurl, String... params){

        if(!TextUtils.isEmpty(videoPlayStatFurl)) {
            StringBuilder builder = new StringBuilder();
            builder.append(System.currentTimeMillis());
            if( params != null && params.length > 0) {
                for (String param : params) {
                    if(builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(param);
                }
            }
            videoPlayStatFurl = ScreenUtils.appendParam(videoPlayStatFurl, "eventData", builder.toString());
        }
        return videoPlayStatFurl;
    }

    private static String getPlayerData(VideoPlayer mediaPlayer) {
        String videoPlayData = "";
        if(mediaPlayer != null){
            videoPlayData = mediaPlayer.getPlayData();
        }
        return videoPlayData;
    }

    /**
     * Player values are in milliseconds and are truncated to whole seconds, so 2,999 ms becomes
     * "2". A missing player gives an empty string.
     */
    private static String getCurrentPositionSeconds(VideoPlayer mediaPlayer){
        String currentPosition = "";
        if(mediaPlayer != null) {
            currentPosition = String.valueOf(mediaPlayer.getCurrentPosition()/1000L);
        }
        return currentPosition;
    }

    private static String getDurationSeconds(VideoPlayer mediaPlayer){
        String duration = "";
        if(mediaPlayer != null) {
            duration = String.valueOf(mediaPlayer.getDuration()/1000L);
        }
        return duration;
    }

    private static String getWatchTime(VideoPlayer mediaPlayer){
        String watchTime = "";
        if(mediaPlayer != null){
            watchTime = String.valueOf(mediaPlayer.getWatchTime()/1000L);
        }
        return watchTime;
    }

    private static String isPlayComplete(VideoPlayer mediaPlayer){
        // "1" only when a player exists and reports completion; otherwise "0".
        String isPlayComplete = "0";
        if(mediaPlayer != null && mediaPlayer.isComplete()){
            isPlayComplete = "1";
        }
        return isPlayComplete;
    }


    private static int getErrorCode(AdErrorCode adErrorCode) {
        int errorCode;
        // A null code, and any code without its own case, maps to 105. AD_DATA_INCOMPLETE maps to
        // 100 and AD_STYLE_NOT_SUPPORT to 104.
        if (adErrorCode == null) {
            errorCode = 105;
        } else {
            switch (adErrorCode) {
                case AD_DATA_INCOMPLETE:
                    errorCode = 100;
                    break;
                case AD_URL_EMPTY:
                    errorCode = 102;
                    break;
                case AD_STYLE_NOT_SUPPORT:
                    errorCode = 104;
                    break;
                default:
                    errorCode = 105;
                    break;
            }
        }
        return errorCode;
    }


    private static List<String> replaceMacros(FeedbackParams params, List<String> urls) {
        List<String> result = new ArrayList<>();
        // A null list yields an empty result rather than null.
        int urlCount = urls == null ? 0 :urls.size();
        for(int i = 0; i < urlCount; i++){
            String str = urls.get(i);
            if (!TextUtils.isEmpty(str)) {
                // The clock is read once per URL, so entries in one call can carry different {TS}
                // values if the second ticks over between them.
                str = replaceTimestamp(str, System.currentTimeMillis());
                str = replaceSdkPrice(params, str);
                if (HcSdkConfig.DEBUG) {
                    Log2.info(TAG, "httpUrl is: " + str);
                }
                // Checked again so that entries which substitution leaves empty are not kept.
                if (!TextUtils.isEmpty(str)) {
                    result.add(str);
                }
            }
        }
        return result;
    }

    private static String replaceTimestamp(String url, long currentTime) {
        if (url == null) {
            return null;
        }
        // Returns null rather than the original for over-length or non-HTTP(S) URLs; the scheme
        // check ignores case. {TS} becomes seconds, so 1,500 ms gives "1".
        if (url.length() > MAX_URL_STRING_LENGTH) {
            return null;
        }
        if (!url.toLowerCase().startsWith(URL_HTTP) && !url.toLowerCase().startsWith(URL_HTTPS)) {
            return null;
        }
        return url.replace("{TS}", Long.toString(currentTime / 1000));
    }

    private static String replaceAuctionMacros(String url, String sessionId, int auctionPrice) {
        if (url == null) {
            return null;
        }
        if (url.length() > MAX_URL_STRING_LENGTH) {
            return null;
        }
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            return null;
        }
        // Both auction macros are replaced wherever they appear. For example, price 120 turns
        // ${AUCTION_PRICE} into "120".
        return url.replace("${AUCTION_ID}", sessionId).replace("${AUCTION_PRICE}", Integer.toString(auctionPrice));
    }

    private static boolean isFeedbackEnabled(FeedbackParams params) {
        if (params != null) {
            // A slot config test_flag of 1 disables feedback before AdnInfo is consulted.
            if (params.getAd() != null && params.getAd().hcAdSlot != null && SdkConfigContext.getAdContext().getSdkConfig().getSlotConfigInt(params.getAd().hcAdSlot.getSlotKey(), "test_flag", 0) == 1) {
                return false;
            }
            if (params.getAdnInfo() != null) {
                return !params.getAdnInfo().isTestFlag();
            }
        }
        // Null params count as enabled; getFeedbackUrls then returns null, so nothing is sent.
        return true;
    }

    public static String replaceSdkPrice(FeedbackParams params, String url) {
        String value;
        // The replacement happens only when the URL contains the exact text sdk_price=__SP__ and
        // the ad's extData has a non-empty encryptedSecondPrice. Otherwise the URL is returned as
        // given.
        if (!StringUtils2.isEmpty(url) && params != null && params.getAd() != null && url.contains("sdk_price=__SP__") && StringUtils2.isNotEmpty(value = params.getAd().extData.get("encryptedSecondPrice"))) {
            Log.i("replaceSdkPrice", "replace hc url:" + String.format("sdk_price=%s", value));
            return replaceParameter(url, "sdk_price=__SP__", String.format("sdk_price=%s", value));
        }
        return url;
    }


    private static String replaceParameter(String url, String target, String replacement) {
        if (StringUtils2.isEmpty(url) || !url.contains(target)) {
            return url;
        }
        // Unlike replaceTimestamp, this returns over-length or non-HTTP(S) URLs unchanged rather
        // than null.
        if (url.length() > MAX_URL_STRING_LENGTH) {
            return url;
        }
        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            return url.replace(target, replacement);
        }
        return url;
    }
}
