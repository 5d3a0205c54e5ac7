/*
 * Supplies the stage executor for a stage name and buffer, building it on first use and caching it
 * by the buffer's runtime class. Two stage names are handled, and each executor is built only when
 * the buffer is an instance of its context type. Lookups are synchronized on the singleton. Any
 * failure, such as a null buffer, is logged and yields null.
 */
package com.elravo.sdk.business.component.base;

import android.text.TextUtils;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.biz.adbidfilter.BidFilterContext;
import com.elravo.sdk.business.component.biz.adbidfilter.BidFilterTrigger;
import com.elravo.sdk.business.component.biz.adsend.SendContext;
import com.elravo.sdk.business.component.biz.adsend.SendTrigger;

import java.util.HashMap;
import java.util.Map;

public class BizCompStageFactory {
    private static class SingletonHolder {
        private static final BizCompStageFactory INSTANCE = new BizCompStageFactory();
    }

    private BizCompStageFactory() {
    }

    public static BizCompStageFactory getInstance() {
        return BizCompStageFactory.SingletonHolder.INSTANCE;
    }

    /**
     * Keyed by buffer class, not stage name, so each buffer class maps to at most one executor for
     * the life of the process.
     */
    private final Map<Class<?>, StageExecutor<?>> stageImpls = new HashMap<>(4);

    public synchronized <T> StageExecutor<T> getStageImpl(String stageName, T buffer) {

        try {
            Class<?> clazz = buffer.getClass();
            if (stageImpls.containsKey(clazz)) {
                StageExecutor<?> stageExecutor = stageImpls.get(clazz);
                // On a hit, the cached executor is returned only if its getStageName equals the
                // requested name. Otherwise the call returns null, and no second executor is built
                // for that class.
                if (stageExecutor != null && TextUtils.equals(stageExecutor.getStageName(), stageName)) {
                    return (StageExecutor<T>) stageExecutor;
                }
                RunLog.w("Noah-BizComp", "biz-comp-stage ,getBizCompStage from cache, stage not found, stage: %s",
                        stageName);
                return null;
            }

            switch (stageName) {
                case "ad_send_trigger":
                    if (buffer instanceof SendContext) {
                        SendTrigger stage = new SendTrigger();
                        stageImpls.put(clazz, stage);
                        return (StageExecutor<T>) stage;
                    }
                case "ad_bid_filter_trigger":
                    if (buffer instanceof BidFilterContext) {
                        BidFilterTrigger stage = new BidFilterTrigger();
                        stageImpls.put(clazz, stage);
                        return (StageExecutor<T>) stage;
                    }
            }
            // Reached when no case builds an executor. Nothing is cached, so a later call for this
            // buffer class tries the switch again.
            RunLog.w("Noah-BizComp", "biz-comp-stage ,getBizCompStage, stage not found, stage: " +
                    stageName);
        } catch (Throwable throwable) {
            RunLog.e("Noah-BizComp", "biz-comp-stage ,getBizCompStage, get comp stage impl error, stage: " +
                    stageName, throwable);
        }

        return null;
    }

}
