package com.elravo.sdk.service;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;
import java.util.Map;

public interface AdControlService {
    Map buildAdapterParams(AdRequestTask task, List<AdAdapter> adapters);
}
