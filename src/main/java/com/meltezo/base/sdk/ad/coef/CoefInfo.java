/*
 * Holds one ad type's price discount factors, read by CoefTool from JSON through Gson. Both
 * factors start at 1, so a field missing from the JSON leaves prices unchanged.
 */
package com.meltezo.base.sdk.ad.coef;

import com.meltezo.base.sdk.ad.model.BaseEntity;

/**
 * <pre>
 *     desc   : 广告系数类
 * </pre>
 */
public class CoefInfo extends BaseEntity {
    /**
     * 竞价广告的价格折扣系数
     */
    double bidDiscountValue = 1;
    /**
     * 瀑布流广告的价格折扣系数
     */
    double waterFallDiscountValue = 1.0;

    /**
     * The output is only for logging and shows both factors.
     */
    @Override
    public String toString() {
        return "bidDiscountValue=" + bidDiscountValue + " | " + "waterFallDiscountValue=" + waterFallDiscountValue;
    }
}
