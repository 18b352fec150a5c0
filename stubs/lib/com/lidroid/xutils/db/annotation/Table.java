/* Stand-in for xUtils' Table annotation (com.lidroid.xutils), written for this app: the table an entity is stored in. */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /**
     * Required here, unlike xUtils.
     */
    String name();
}
