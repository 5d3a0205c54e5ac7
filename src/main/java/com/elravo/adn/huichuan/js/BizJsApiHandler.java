/*
 * Answers JavaScript bridge calls from web pages. process picks a private handler by action name,
 * and each handler turns the JSON parameters into a JsApiResult. Handlers that finish at once
 * return their result, and process hands it to the callback straight away. The two phone-login
 * handlers return null and report later from inside the provider's own callback. The share
 * notifier, login-phone and UC-params providers are fetched from the global config through
 * ReflectInvoker, by method name and JVM descriptor; when a lookup gives null, that step is
 * skipped.
 */
package com.elravo.adn.huichuan.js;

import android.content.Context;
import android.widget.Toast;

import com.elravo.adn.base.web.js.jssdk.JsApiCallback;
import com.elravo.adn.base.web.js.jssdk.JsCallbackListener;
import com.elravo.adn.base.web.js.jssdk.JsApiManager;
import com.elravo.adn.base.web.js.jssdk.JsApiResult;
import com.elravo.adn.base.web.js.jssdk.handler.JsApiHandler;
import com.elravo.api.ISdkLoginPhone;
import com.elravo.api.ISdkShareNotify;
import com.elravo.api.IUCParamsFetcher;
import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.subscribe.SubscribeCallback;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.service.ServiceBootstrap;

import org.json.JSONObject;

public class BizJsApiHandler implements JsApiHandler {
    /**
     * Null or empty params give INVALID_PARAM. Otherwise the pro service's subscribe callback
     * decides. A false return and a missing callback both end as UNKNOWN_ERROR with the same
     * message.
     */
    private JsApiResult handleSubscribe(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return new JsApiResult(JsApiResult.Status.INVALID_PARAM, "");
        } else {
            SubscribeCallback callback = ServiceBootstrap.getProService().getSubscribeCallback();
            if (callback != null) {
                boolean isSuccess = callback.onReceiveSubScribeRequest(jsonObject);
                if (isSuccess) {
                    return new JsApiResult(JsApiResult.Status.OK, "");
                } else {
                    return new JsApiResult(JsApiResult.Status.UNKNOWN_ERROR, "save local fail");
                }
            }
            return new JsApiResult(JsApiResult.Status.UNKNOWN_ERROR, "save local fail");
        }
    }

    /**
     * Static, unlike the other handlers. Any non-empty params return OK, even when no share
     * notifier is configured, because only the notify call is skipped.
     */
    public static JsApiResult handleShare(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return new JsApiResult(JsApiResult.Status.INVALID_PARAM, "");
        } else {
            // The descriptor names the no-argument getter and its return type, so the reflective
            // call resolves the exact method.
            ISdkShareNotify sdkShareNotify = (ISdkShareNotify) ReflectInvoker.invokeObject(AdContextBase.getGlobalConfig(), new Object[0],
                    "com.elravo.api.GlobalConfig", "getSdkShareNotify", "()Lcom/elravo/api/ISdkShareNotify;");
            if (sdkShareNotify != null) {
                ReflectInvoker.invokeVoid(sdkShareNotify, new Object[]{jsonObject}, "com.elravo.api.ISdkShareNotify",
                        "notifyShareWeiXin", "(Lorg/json/JSONObject;)V");
            }
            return new JsApiResult(JsApiResult.Status.OK, "");
        }
    }

    /**
     * Every path returns OK: null params, empty text, a missing context and a clipboard exception
     * all end the same way. The toast is suppressed only when "toast" is exactly "0"; a missing
     * key reads as "", so the toast shows.
     */
    private JsApiResult handleCopyToClipboard(JSONObject jsonObject) {
        String copyString = "";
        boolean isShowToast = true;
        if (jsonObject != null) {
            copyString = jsonObject.optString("text");
            String isShowToastStr = jsonObject.optString("toast");
            isShowToast = !isShowToastStr.equals("0");
        }

        if (StringUtils2.isNotEmpty(copyString)) {
            // Caps the copied text at 100 * 1024 = 102400 chars, so a 150000-char text keeps its
            // first 102400.
            if (copyString.length() > 100 * 1024) {
                copyString = copyString.substring(0, 100 * 1024);
            }

            Context context = AdContextBase.getApplicationContext();
            if (context != null) {
                android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    try {
                        // Exceptions from the clipboard are printed and swallowed, so the toast
                        // below still appears.
                        clipboardManager.setText(copyString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Depends only on the text being non-empty, not on whether the copy succeeded or a
            // context was found.
            if (isShowToast) {
                Toast.makeText(AdContextBase.getApplicationContext(), "已复制，长按输入框即可粘贴", Toast.LENGTH_LONG).show();
            }
        }

        return new JsApiResult(JsApiResult.Status.OK, "");
    }

    /**
     * Returns null so that process does not answer now; the result comes only through
     * loginPhoneCallback. If callback is null or no login-phone provider is configured, nothing is
     * ever reported. optInt gives 0 when time_out is absent.
     */
    private JsApiResult handleGetLoginMaskPhone(final JsCallbackListener callback, JSONObject jsonObject) {
        final String authKey = jsonObject.optString("auth_key");
        final int timeOut = jsonObject.optInt("time_out");
        if (callback != null) {
            ISdkLoginPhone sdkLoginPhone = (ISdkLoginPhone) ReflectInvoker.invokeObject(AdContextBase.getGlobalConfig(), new Object[0],
                    "com.elravo.api.GlobalConfig", "getSdkLoginPhone", "()Lcom/elravo/api/ISdkLoginPhone;");
            if (sdkLoginPhone != null) {
                // onSuccess packs the four values under fixed keys. Any exception while building
                // or delivering them becomes an UNKNOWN_ERROR result carrying the exception
                // message.
                ISdkLoginPhone.ISdkLoginPhoneGetCallback loginPhoneCallback = new ISdkLoginPhone.ISdkLoginPhoneGetCallback() {
                    @Override
                    public void onSuccess(String phoneNumber, String vendor, String protocolName, String protocolUrl) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("phone_number", phoneNumber);
                            json.put("vendor", vendor);
                            json.put("protocol_name", protocolName);
                            json.put("protocol_url", protocolUrl);

                            RunLog.i("noah_js", "phoneNumber received");
                            callback.onResult(new JsApiResult(JsApiResult.Status.OK, json));
                            RunLog.i("noah_js", "handleGetLoginMaskPhone success");
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(buildErrorResult(JsApiResult.Status.UNKNOWN_ERROR, e.getMessage()));
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        RunLog.i("noah_js", "handleGetLoginMaskPhone fail: " + errorMsg);
                        callback.onResult(buildErrorResult(JsApiResult.Status.UNKNOWN_ERROR, errorMsg));
                    }
                };
                // The argument order matches the descriptor: String, then the boxed int, then the
                // callback.
                ReflectInvoker.invokeVoid(sdkLoginPhone, new Object[]{authKey, timeOut, loginPhoneCallback},
                        "com.elravo.api.ISdkLoginPhone", "getLoginPhoneFromApp",
                        "(Ljava/lang/String;ILcom/elravo/api/ISdkLoginPhone$ISdkLoginPhoneGetCallback;)V");
            }
        }
        return null;
    }

    /**
     * Works like handleGetLoginMaskPhone, but an empty auth_key is rejected up front. That error
     * is returned synchronously, so process reports it at once instead of waiting for a callback.
     */
    private JsApiResult handleGetPhoneLoginToken(final JsCallbackListener callback, JSONObject jsonObject) {
        final String authKey = jsonObject.optString("auth_key");
        final int timeOut = jsonObject.optInt("time_out");

        if (StringUtils2.isEmpty(authKey)) {
            return buildErrorResult(JsApiResult.Status.INVALID_PARAM, "auth key is empty");
        }

        if (callback != null) {
            ISdkLoginPhone sdkLoginPhone = (ISdkLoginPhone) ReflectInvoker.invokeObject(AdContextBase.getGlobalConfig(), new Object[0],
                    "com.elravo.api.GlobalConfig", "getSdkLoginPhone", "()Lcom/elravo/api/ISdkLoginPhone;");
            if (sdkLoginPhone != null) {
                ISdkLoginPhone.IPhoneTokenGetCallback phoneTokenCallback = new ISdkLoginPhone.IPhoneTokenGetCallback() {
                    @Override
                    public void onSuccess(String vendor, String phoneToken) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("vendor", vendor);
                            json.put("phone_token", phoneToken);
                            callback.onResult(new JsApiResult(JsApiResult.Status.OK, json));
                            RunLog.i("noah_js", "handleGetLoginMaskPhone success");
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(buildErrorResult(JsApiResult.Status.UNKNOWN_ERROR, e.getMessage()));
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        RunLog.i("noah_js", "handleGetPhoneLoginToken fail: " + errorMsg);
                        callback.onResult(buildErrorResult(JsApiResult.Status.UNKNOWN_ERROR, errorMsg));
                    }
                };
                ReflectInvoker.invokeVoid(sdkLoginPhone, new Object[]{authKey, timeOut, phoneTokenCallback},
                        "com.elravo.api.ISdkLoginPhone", "getPhoneTokenFromApp",
                        "(Ljava/lang/String;ILcom/elravo/api/ISdkLoginPhone$IPhoneTokenGetCallback;)V");
            }
        }

        return null;
    }

    /**
     * Whatever the params contain, the result is OK with an empty payload.
     */
    private JsApiResult handleNotifyPhoneCommit(JSONObject jsonObject) {
        if (jsonObject != null) {
            jsonObject.optBoolean("success");
        }
        return new JsApiResult(JsApiResult.Status.OK, "");
    }

    /**
     * Returns OK with a JSON string built from the fetcher's "&"-separated output. With no fetcher
     * or empty output, the payload is "{}".
     */
    private JsApiResult handleUcParams(JSONObject jsonObject, String sdkVersion) {
        String params = jsonObject.optString("params");
        boolean isHttps = jsonObject.optBoolean("isHttps");

        JSONObject json = new JSONObject();

        IUCParamsFetcher ucParamsFetcher = (IUCParamsFetcher) ReflectInvoker.invokeObject(AdContextBase.getGlobalConfig(), new Object[0],
                "com.elravo.api.GlobalConfig", "getUCParamsFetcher", "()Lcom/elravo/api/IUCParamsFetcher;");
        if (ucParamsFetcher != null) {
            String ucParams = (String) ReflectInvoker.invokeString(ucParamsFetcher, new Object[]{sdkVersion, params, isHttps},
                    "com.elravo.api.IUCParamsFetcher", "getUCParams", "(Ljava/lang/String;Ljava/lang/String;Z)Ljava/lang/String;");
            if (!StringUtils2.isEmpty(ucParams)) {
                try {
                    // "key=value&key=value" pairs become fields of the result object
                    String[] ucParamsList = ucParams.split("&");
                    for (String item : ucParamsList) {
                        if (!StringUtils2.isEmpty(item)) {
                            // Only items that split into exactly two parts are kept:
                            // "a=1&b&c=2=3&d=" yields {"a":"1"}, because "b" and "d=" split into
                            // one part and "c=2=3" into three. A repeated key is overwritten by
                            // its later value.
                            String[] item2 = item.split("=");
                            if (item2.length == 2) {
                                json.putOpt(item2[0], item2[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception while parsing throws away the partly built object, so the
                    // caller gets no fields at all.
                    return new JsApiResult(JsApiResult.Status.UNKNOWN_ERROR, "");
                }
            }
        }

        return new JsApiResult(JsApiResult.Status.OK, json.toString());
    }

    /**
     * Puts the message under "error_msg". If building the JSON throws, it falls back to an empty
     * payload with the same status.
     */
    private JsApiResult buildErrorResult(JsApiResult.Status errorType, String errorMsg) {
        try {
            JSONObject json = new JSONObject();
            json.put("error_msg", errorMsg);
            return new JsApiResult(errorType, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JsApiResult(errorType, "");
    }

    @Override
    public boolean isValid(String action) {
        // Returns true for this one action name only, while process handles nine.
        if ("biz.triggerSendBottomMarginUpdateEvent".equals(action)) {
            return true;
        }
        return false;
    }

    @Override
    public String process(String action, JSONObject jsonObject, int seq, String sdkVer, JsCallbackListener callback) {
        // Stays null for unknown actions and for the asynchronous phone handlers, so the callback
        // is not invoked here in those cases.
        JsApiResult jsApiResult = null;

        RunLog.i("noah_js", "execute method = " + action);
        if ("biz.share".equals(action)) {
            jsApiResult = handleShare(jsonObject);
        } else if ("base.copyToClipboard".equals(action)) {
            jsApiResult = handleCopyToClipboard(jsonObject);
        } else if ("account.getLoginMaskPhone".equals(action)) {
            jsApiResult = handleGetLoginMaskPhone(callback, jsonObject);
        } else if ("account.getPhoneLoginToken".equals(action)) {
            jsApiResult = handleGetPhoneLoginToken(callback, jsonObject);
        } else if ("noah.notifyPhoneCommit".equals(action)) {
            jsApiResult = handleNotifyPhoneCommit(jsonObject);
        } else if ("biz.isSupportUCLink".equals(action)) {
            jsApiResult = new JsApiResult(JsApiResult.Status.OK, "{\"result\":true}");
        } else if ("biz.ucparams".equals(action)) {
            jsApiResult = handleUcParams(jsonObject, sdkVer);
        } else if ("noah.subscribeApp".equals(action)) {
            jsApiResult = handleSubscribe(jsonObject);
        } else if ("biz.triggerSendBottomMarginUpdateEvent".equals(action)) {
            jsApiResult = new JsApiResult(JsApiResult.Status.OK, "");
        }

        // callback is dereferenced only when a result exists; results always travel through it,
        // and the returned string is always "".
        if (jsApiResult != null) {
            callback.onResult(jsApiResult);
        }
        return "";
    }

    @Override
    public boolean checkPermission(String action, String permission, String callingHost) {
        // Delegates the decision to the manager singleton rather than deciding here.
        return JsApiManager.getInstance()
                .checkPermission(
                        action,
                        permission,
                        callingHost);
    }
}
