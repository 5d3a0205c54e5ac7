package com.meltezo.adv2.model.task;

public class HttpGlobalParamsBean {
    public int code;
    public String message;
    public GlobalParamsBean data;
}
