/*
 * Like its parent, rewrites price and priority through the same rule, but also passes whether a
 * repeat ad was picked for each adapter and whether that ad is a RewardAdAdapter with
 * isLassoActivated true. It has its own slot flag and stores the repeat and rewarded inputs beside
 * the old values in before_rule_params.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.adapter.RewardAdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.repeat.RepeatStrategy;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.business.ruleengine.RulerManager;
import com.elravo.sdk.service.ServiceBootstrap;

import java.util.HashMap;
import java.util.List;

/**
 * 通过规则引擎修改荐位有复投时候获取的物料的 price 和 priority
 */
public class RepeatPriceComp extends PriceAndPriorityComp implements BusinessComp {
    @Override
    public boolean canApply(AdRequestTask adRequest) {
        // An absent flag defaults to 0, disabling the component.
        return adRequest.getAdContext().getSdkConfig().getSlotConfigInt(adRequest.getSlotKey(), "na_repeat_price_modify", 0) == 1;
    }

    @Override
    public CompResult process(AdRequestTask adRequest, List<AdAdapter> adapters) {
        CompResult result = new CompResult();
        result.success = true;
        for (AdAdapter adapter : adapters) {
            // A null strategy or a null pick leaves needRepeat and rewarded false.
            RepeatStrategy repeatStrategy = ServiceBootstrap.getProService().getRepeatStrategy();
            AdAdapter repeatAd = null;
            boolean needRepeat = false;
            boolean rewarded = false;
            if (repeatStrategy != null) {
                repeatAd = repeatStrategy.pickRepeatAd(adapter.getEngine(), adapter);
            }
            if (repeatAd != null) {
                needRepeat = true;
                if (repeatAd instanceof RewardAdAdapter) {
                    rewarded = ((RewardAdAdapter) repeatAd).isLassoActivated(); //是否发放奖励
                }
            }
            // Same rule name as the parent, with the two flags as extra arguments.
            RuleResult ruleResult = RulerManager.getInstance().evaluateWithAdn("modify_price_and_priority_model", adRequest, adapter, needRepeat, rewarded);
            if (ruleResult.isSuccess()) {
                try {
                    HashMap<String, Integer> resultMap = (HashMap<String, Integer>) ruleResult.getResult();
                    if (resultMap != null) {
                        // 记录这次的规则参数
                        setPriceAndPriority(adapter, resultMap.get("price"), resultMap.get("priority"));
                        // Written even when setPriceAndPriority changed nothing, e.g. a picked,
                        // non-rewarded repeat stores repeat 1.0 and rewarded 0.0.
                        recordBeforeRuleParam(adapter, "repeat", needRepeat ? 1d : 0d);
                        recordBeforeRuleParam(adapter, "rewarded", rewarded ? 1d : 0d);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
