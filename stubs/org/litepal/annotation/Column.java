/*
 * Stand-in for LitePal 1.x (org.litepal.annotation.Column), which is not served.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Column options of a model field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** The column's default value, used when a row is inserted without this field. */
    String defaultValue() default "";

    /** true: the field is not stored. */
    boolean ignore() default false;
}
