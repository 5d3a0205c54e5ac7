/*
 * Callback contract for a batch reward request: one method delivers the list of reward results,
 * the other the error.
 */
package com.alimm.tanx.core.ad.ad.reward;

import com.alimm.tanx.core.ad.ad.reward.model.RewardInfo;
import com.alimm.tanx.core.request.TanxError;

import java.util.List;

public interface IRewardBatchRequestListener {

    /**
     * 激励广告触发时机，类似于Listener的回调
     * @param  rewardInfo 激励信息
     */
    void onRewardArrived(List<RewardInfo> rewardInfo);



    void onError(final TanxError tanxError);


}
