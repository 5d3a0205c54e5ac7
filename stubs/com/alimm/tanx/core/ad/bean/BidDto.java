// Stand-in for the Tanx SDK's ad of a response: advertiser logo and template texts.
package com.alimm.tanx.core.ad.bean;

public class BidDto extends BaseBean {
    public static class TemplateConf extends BaseBean {
        private String actionText;
        public String getActionText() { return actionText; }
        public void setActionText(String v) { actionText = v; }
    }

    private String advLogo;
    private TemplateConf templateConf;

    public String getAdvLogo() { return advLogo; }
    public void setAdvLogo(String v) { advLogo = v; }
    public TemplateConf getTemplateConf() { return templateConf; }
    public void setTemplateConf(TemplateConf v) { templateConf = v; }
}
