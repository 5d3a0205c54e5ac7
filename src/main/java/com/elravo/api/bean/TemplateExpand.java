package com.elravo.api.bean;

/** Template texts and the ranges random display values are drawn from (e.g. "4.5-5.0"). */
public class TemplateExpand {
    public String starRateRange;
    public String downloadCountRange;
    public String readerCountRange;
    public String clickCountRange;
    public String adInterDownload;
    public String adInterNoDownload;

    public String getStarRateRange() {
        return starRateRange;
    }

    public String getDownloadCountRange() {
        return downloadCountRange;
    }

    public String getReaderCountRange() {
        return readerCountRange;
    }

    public String getClickCountRange() {
        return clickCountRange;
    }

    public String getAdInterDownload() {
        return adInterDownload;
    }

    public String getAdInterNoDownload() {
        return adInterNoDownload;
    }
}
