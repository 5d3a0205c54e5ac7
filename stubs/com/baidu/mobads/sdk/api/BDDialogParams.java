// Stand-in for Baidu BDDialogParams.
package com.baidu.mobads.sdk.api;

public class BDDialogParams {
    int dlDialogType, dlDialogAnimStyle;

    public static class Builder {
        private final BDDialogParams p = new BDDialogParams();
        public Builder setDlDialogType(int v) { p.dlDialogType = v; return this; }
        public Builder setDlDialogAnimStyle(int v) { p.dlDialogAnimStyle = v; return this; }
        public BDDialogParams build() { return p; }
    }
}
