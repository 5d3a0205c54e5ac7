// Stand-in for heytap's protobuf runtime annotation com.heytap.nearx.protobuff.wire.WireField.
package com.heytap.nearx.protobuff.wire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface WireField {
    int tag();

    String adapter();

    String keyAdapter() default "";

    Label label() default Label.OPTIONAL;

    enum Label { REQUIRED, OPTIONAL, REPEATED, ONE_OF, PACKED }
}
