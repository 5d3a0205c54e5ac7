package com.elravo.api;

/** A video the host plays itself, reporting progress back to the ad. */
public interface CustomizeVideo {
}
