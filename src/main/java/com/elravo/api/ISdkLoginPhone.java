package com.elravo.api;

/** Host's one-tap phone login, offered to landing pages. */
public interface ISdkLoginPhone {
    void getLoginPhoneFromApp(String authKey, int timeout, ISdkLoginPhoneGetCallback callback);

    void getPhoneTokenFromApp(String authKey, int timeout, IPhoneTokenGetCallback callback);

    interface ISdkLoginPhoneGetCallback {
        void onSuccess(String phoneNumber, String vendor, String protocolName, String protocolUrl);

        void onFail(String errorMsg);
    }

    interface IPhoneTokenGetCallback {
        void onSuccess(String vendor, String phoneToken);

        void onFail(String errorMsg);
    }
}
