package com.elravo.api;

/** Extra details of a loaded ad the host may read. */
public class SdkAdDetail {
}
