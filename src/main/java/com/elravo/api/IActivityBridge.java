package com.elravo.api;

import android.app.Activity;
import android.os.Bundle;

/** The body of an SDK activity hosted by the app's proxy activity, registered by key in SdkActivityImpManager. */
public interface IActivityBridge {
    void onCreate(Activity activity, Bundle savedInstanceState);
}
