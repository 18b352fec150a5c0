/*
 * Navigation kinds, each with a wire name and a numeric id; both parse methods fall back to
 * UNKNOWN (id -1) instead of returning null.
 */
package com.synolix.xinyunlian.been.enums;

public enum EnumsNavType {
    PROMOTION_NAV("promotionNav",0),CATEGORY_NAV("categoryNav", 1),UNKNOWN("",-1);
    private int id;
    private String name;

    private EnumsNavType(String name, int id) {
        this.id = id;
        this.name = name;
    }

    public static EnumsNavType parse(int id) {
        for (EnumsNavType type : EnumsNavType.values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Matches either the wire name or the constant name, ignoring case, so "CATEGORY_NAV",
     * "categoryNav" and "categorynav" all give CATEGORY_NAV; null matches nothing and gives
     * UNKNOWN.
     */
    public static EnumsNavType parse(String name){
        for(EnumsNavType type : EnumsNavType.values()) {
            if(type.name.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
