package com.elravo.baseutil;

/** Switch for the debug-level logs of the base utilities. */
public class BaseUtilConfig {
    public static boolean DEBUG = false;
}
