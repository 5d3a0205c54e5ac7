/*
 * Contract a renderable unit offers its host: the view to show, event delivery through
 * sendMessage, activity and lifecycle callbacks, resizing, back-key, key and touch handling, and
 * dialog creation.
 */
package com.elravo.sdk.render;

import android.app.Activity;
import android.view.View;

import com.elravo.common.Params;
import com.elravo.sdk.ui.dialog.ComponentDialog;
import com.elravo.sdk.ui.dialog.DialogFactory.DialogListener;

public interface RenderContent {

    public View getContentView();

    boolean sendMessage(String event, Params params);

    void onActive();

    void onInactive();

    void onSizeChanged(int width, int height);

    boolean consumesBackPress();

    boolean consumesTouch();

    ComponentDialog createDialog(Activity activity, DialogListener listener);

    boolean onKeyDown(int keyCode);

    void onResume();

    void onStop();
}
