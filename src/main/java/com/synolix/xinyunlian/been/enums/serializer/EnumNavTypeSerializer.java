/*
 * Gson adapter pair that delegates to EnumsNavType.getId and the two parse overloads. Any
 * exception in either direction is logged through LogUtils and becomes a null result instead of
 * propagating.
 */
package com.synolix.xinyunlian.been.enums.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.synolix.xinyunlian.been.enums.EnumsNavType;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;

/**
 * Writes the numeric id, and reads either that id or a string name.
 */
public class EnumNavTypeSerializer implements JsonSerializer<EnumsNavType>,JsonDeserializer<EnumsNavType>{

    /**
     * A null src throws inside the try when getId is called, so the error is logged and null is
     * returned.
     */
    @Override
    public JsonElement serialize(EnumsNavType src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement result = null;
        try {
            result = new JsonPrimitive(src.getId());
        } catch (Exception e){
            LogUtils.e("EnumsNavType serialize failed ", e);
        }
        return result;
    }

    @Override
    public EnumsNavType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        EnumsNavType result = null;
        try {
            // JSON null yields null rather than UNKNOWN, and an unmatched number or string yields
            // UNKNOWN. An object or array fails getAsJsonPrimitive and ends as null through the
            // catch.
            if(!json.isJsonNull()) {
                // A number such as 1 is the id serialize writes, so it reads back as CATEGORY_NAV.
                result = json.getAsJsonPrimitive().isNumber() ? EnumsNavType.parse(json.getAsInt()) : EnumsNavType.parse(json.getAsString());
            }
        } catch (Exception e){
            LogUtils.e("EnumsNavType deserialize failed ", e);
        }
        return result;
    }


}
