/*
 * Carries an enabled flag and an optional AdError.
 */
package com.elravo.sdk.business.ad;

import com.elravo.api.AdError;

public class AdResult {

    public boolean enabled;
    public AdError error;
}
