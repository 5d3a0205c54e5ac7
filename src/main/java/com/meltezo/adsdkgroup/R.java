package com.meltezo.adsdkgroup;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ad_close2 = 2131165306;
        public static int bg_lock = 2131165569;
        public static int bg_lock_edit = 2131165570;
        public static int ic_lock_voice_off = 2131165669;
        public static int ic_lock_voice_on = 2131165670;
        public static int reward_tip = 2131166345;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131886286;
    }
}
