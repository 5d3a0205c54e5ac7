package com.elravo.api;

import java.util.Map;

/** Host-side common parameters the SDK reads (and a few it hands back). */
public interface IAdCommonParamProvider {

    Map<String, Object> getAppCommonParams();

    Object getAppCommonParams(String key);

    Object setAppCommonParams(AppCommonParamsMethod method, Object param);

    enum AppCommonParamsKey {
        UC_USER_TAG("user_tag"),
        UC_USER_LEVEL("user_level");

        private final String key;

        AppCommonParamsKey(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    enum AppCommonParamsMethod {
        GET_UC_USER_TAG("get_uc_user_tag"),
        GET_GIFT_SHOW_FROM_RULE("get_gift_show_from_rule"),
        GET_AUTO_TEST_LOG_UPLOAD_SWITCH("get_auto_test_log_upload_switch");

        private final String key;

        AppCommonParamsMethod(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }
}
