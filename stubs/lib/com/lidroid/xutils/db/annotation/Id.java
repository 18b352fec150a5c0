/* Stand-in for xUtils' Id annotation (com.lidroid.xutils), written for this app: the id field of an entity (INTEGER PRIMARY KEY). */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    /**
     * Required here, unlike xUtils.
     */
    String column();
}
