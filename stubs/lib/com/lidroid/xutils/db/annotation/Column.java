/* Stand-in for xUtils' Column annotation (com.lidroid.xutils), written for this app: the column name of an entity field. */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Required here, unlike xUtils.
     */
    String column();
}
