package com.elravo.sdk.common.glide;

/** Handle of a glide image request kept in an ad's params (key 1025). */
public class d {
}
