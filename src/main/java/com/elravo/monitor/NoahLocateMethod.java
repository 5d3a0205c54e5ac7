package com.elravo.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the methods of a monitor: type 0 = the replacement called instead of the target, type 1 = the backup that calls the original. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NoahLocateMethod {
    int type();
}
