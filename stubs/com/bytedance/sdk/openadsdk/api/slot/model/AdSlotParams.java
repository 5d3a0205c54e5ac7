// Stand-in for CSJ (Pangle) AdSlotParams: the code id an ad is requested for.
package com.bytedance.sdk.openadsdk.api.slot.model;

public class AdSlotParams {
    private final String codeId;

    public AdSlotParams(String codeId) { this.codeId = codeId; }
    public String getCodeId() { return codeId; }
}
