package com.elravo.api.delegate;

/** The host's HTTP stack, for plugin downloads made through it. */
public interface IHttpConnectDelegate {
}
