package com.pririrex.exposer.achieve;

public enum AdMonitorType {
    CLICK, EXPOSE, INTERACT, INTERACT_DEDUPLICATION
}
