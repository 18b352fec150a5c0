/*
 * Shares one lazily built Gson that handles EnumsNavType with a custom serializer; getInstance
 * builds it on first use.
 */
package com.synolix.xinyunlian.expansion;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synolix.xinyunlian.been.enums.EnumsNavType;
import com.synolix.xinyunlian.been.enums.serializer.EnumNavTypeSerializer;
import com.lidroid.xutils.util.LogUtils;

/**
 * @ClassName GsonEx
 * @Description: Gson扩展类，用来获取Gson
 */
public class GsonEx {
    private static Gson gson;

    /**
     * @Description: 新建一个Gson对象
     */
    public static Gson newInstance() {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(EnumsNavType.class, new EnumNavTypeSerializer());
            // Assigns the shared field, so each newInstance call replaces what getInstance
            // returns; if building throws, the previous value is returned.
            gson = gsonBuilder.create();
        }catch(Exception e){
            LogUtils.e("获取Gson对象失败 ",e);
        }
        return gson;
    }

    /**
     * @Description: 获取Gson
     * @return Gson 获取Gson
     */
    public static Gson getInstance() {
        if(gson==null){
            newInstance();
        }
        return gson;
    }

}
