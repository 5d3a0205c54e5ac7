/*
 * Keeps the AdnInfo list passed to the constructor in a final field, without copying it.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.List;

public class ServerConfigHolder {

    private final List<AdnInfo> serverConfigs;

    public ServerConfigHolder(List<AdnInfo> serverConfigs) {
        this.serverConfigs = serverConfigs;
    }
}
