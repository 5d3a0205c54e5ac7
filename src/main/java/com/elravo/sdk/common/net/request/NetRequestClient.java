package com.elravo.sdk.common.net.request;

/** The client the Huichuan code calls by this name. */
public class NetRequestClient extends NetClient {
}
