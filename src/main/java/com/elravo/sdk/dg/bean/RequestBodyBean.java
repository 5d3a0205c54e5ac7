package com.elravo.sdk.dg.bean;

/**
 * A distinct type over MediationConfigBean, with no members of its own.
 */
public class RequestBodyBean extends MediationConfigBean {
}
