package com.elravo.sdk.render;

import android.view.View;

public interface RenderContent {

    public View getContentView();
}
