package com.elravo.sdk.service;

/** The extend-resource service ServiceBootstrap starts by class name. */
public interface SdkExtendResService extends ExtendResService {
}
