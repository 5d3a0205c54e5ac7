// Stand-in for the Tanx SDK's log switch.
package com.alimm.tanx.core.utils;

public enum LogStatus { LOG_ALL_CLOSE }
