/* Stand-in for xUtils' NoAutoIncrement annotation (com.lidroid.xutils), written for this app: an id without AUTOINCREMENT (the only kind DbUtils makes). */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
