/*
 * Groups the bid records charged on one belong date, written to JSON under the short keys "d" and
 * "l".
 */
package com.elravo.sdk.business.bidding;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.StringUtils2;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BidInfoWrapper {

    /**
     * 素材被扣费时，这些素材的 belongDate
     */
    @JSONField(name = "d")
    public String belongsDate;

    /**
     * 扣费信息的素材列表
     */
    @JSONField(name = "l")
    public List<FeedbackBidInfo> bidInfoList;

    @JSONField(serialize = false)
    public boolean isValid() {
        // True only when the date string is non-empty and the list has at least one entry;
        // excluded from JSON output.
        return StringUtils2.isNotEmpty(belongsDate) && !CollectionUtils.isEmpty(bidInfoList);
    }
}
