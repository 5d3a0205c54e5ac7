package com.elravo.sdk.common.net.request;

/** The client the log uploaders call by this name. */
public class RequestExecutor extends NetClient {
}
