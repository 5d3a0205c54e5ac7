package com.elravo.remote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int that names a template view (title, icon, cta ...). */
@Retention(RetentionPolicy.SOURCE)
public @interface IViewTag {
}
