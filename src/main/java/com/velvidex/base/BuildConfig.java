package com.velvidex.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velvidex.base";
  public static final boolean BC_API_DEBUG = true;
  public static final String BUILD_TYPE = "release";
  public static final boolean BC_SHOW_SA_LOG = true;
  public static final String DEBUG_PWD = "DEBUG_PWD_PLACEHOLDER";
  public static final String JENKINS_PARAMS = "{init_ks_sdk_when_lock:0,BUILD_USER:group5,use_a_launch_theme:false,BRANCH:g5-laigekaochuan,PACKAGE_TYPE:toufang,BUILD_TYPE:release,CHANNELS:-ks,version_code:1100,version_name:1.1.0,STR_DESC:-,BUILD_NUMBER:2153,junkcode:false,market_channel_ui:default,lib_a_include_switch:0}";
}
