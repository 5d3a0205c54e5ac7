/*
 * Plain record of one feedback-filter rule. Its toString puts a readable policy label in front of
 * the three public fields.
 */
package com.elravo.sdk.business.negative;

public class RuleStrategy {
    public int ruleId;
    // 策略类型：1-ADN-ID过滤,2-行业过滤,3-广告主过滤,4-创意ID过滤
    public int policyId;
    public long effectiveTime;

    private String getPolicyName() {
        // Codes outside 1 to 4, including the default 0 of an unset field, get the unknown-policy
        // label instead of failing.
        switch (policyId) {
            case 1:
                return "ADN-ID过滤";
            case 2:
                return "行业过滤";
            case 3:
                return "广告主过滤";
            case 4:
                return "创意ID过滤";
            default:
                return "未知策略";
        }
    }

    @Override
    public String toString() {
        // Example: ruleId 7, policyId 2, effectiveTime 0 prints the industry-filter label, then
        // {ruleId=7, policyId=2, effectiveTime=0}.
        return "RuleStrategy : " + getPolicyName() + " {" +
                "ruleId=" + ruleId +
                ", policyId=" + policyId +
                ", effectiveTime=" + effectiveTime +
                '}';
    }
}
