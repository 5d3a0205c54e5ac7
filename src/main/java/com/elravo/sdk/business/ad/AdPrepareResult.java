package com.elravo.sdk.business.ad;

import com.elravo.api.AdError;

/** Whether the fetch nodes of a task could be prepared, else the error. */
public class AdPrepareResult {
    public boolean enabled;
    public AdError error;
}
