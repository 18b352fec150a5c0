/* Stand-in for xUtils' WhereBuilder (com.lidroid.xutils), written for this app: one condition
   "column op ?" with its value as a bind argument; "in" takes an Iterable. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final String sql;
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder(String column, String op, Object value) {
        String name = "\"" + column + "\"";
        if ("in".equalsIgnoreCase(op)) {
            for (Object item : (Iterable<?>) value)
                args.add(item);
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < args.size(); i++)
                marks.append(i == 0 ? "?" : ",?");
            sql = name + " IN (" + marks + ")";
        } else {
            // A null value never matches here, while xUtils writes IS NULL.
            sql = name + " " + op + " ?";
            args.add(value);
        }
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** The condition, with a ? per value of getArgs(). */
    public String getSql() {
        return sql;
    }

    public List<Object> getArgs() {
        return args;
    }
}
