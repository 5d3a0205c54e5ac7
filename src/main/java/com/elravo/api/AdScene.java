package com.elravo.api;

/** The host page an ad request is made for. */
public enum AdScene {
    DEFAULT,
    SHUQI_LISTEN_BOOK
}
