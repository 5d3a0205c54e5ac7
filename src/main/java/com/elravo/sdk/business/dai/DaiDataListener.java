/*
 * Callback through which a loaded list of AdDataModel objects is delivered.
 */
package com.elravo.sdk.business.dai;

import com.elravo.sdk.common.model.AdDataModel;

import java.util.List;

public interface DaiDataListener {

    void onDataLoaded(List<AdDataModel> dataList);

}
