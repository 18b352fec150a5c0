/*
 * Builds xUtils RequestParams with a JSON body and the common token, from and imei headers. The
 * token and IMEI live in static fields that the setters fill and every create call reads, so they
 * must be set before requests are built. create serializes its argument with the shared GsonEx
 * instance.
 */
package com.synolix.xinyunlian.expansion;

import com.google.gson.Gson;
import com.synolix.xinyunlian.utils.StringUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * @ClassName RequestParamsEx
 * @Description: RequestParam扩展类
 */
public class RequestParamsEx {

    public static final String HEADER_TOKEN="token";
    public static final String SIGN = "sign";
    public static final String FROM = "android";
    public static final String ENCODING_DEFAULT = "UTF-8";
    /**
     * Process-wide values read by every later create call.
     */
    private static String token;
    private static String imei;
    /**
     * 设置token
     */
    public static void setToken(String newToken) {
        token=newToken;
    }
    /**获取token*/
    public static String getToken() {
        return token;
    }

    /**
     * 获取imei
     */
    public static String getImei() {
        return imei;
    }
    /**设置手机imei*/
    public static void setImei(String imei) {
        RequestParamsEx.imei = imei;
    }

    /**
     * @Description: 创建处理后的RequestParams对象
     */
    public static <T> RequestParams create(T obj) {
        RequestParams params = null;
        try{
            //添加公共请求参数
            params = new RequestParams(ENCODING_DEFAULT);
            // The token header is added only when the token is not blank; from and imei are always
            // sent, imei even while it is still null.
            params.setContentType("application/json");
            //添加公共请求参数(token)
            if (!StringUtil.isTrimBlank(token))
                params.addHeader(HEADER_TOKEN, token);
            //添加公共请求参数(from)
            params.addHeader("from", RequestParamsEx.FROM);
            //添加公共请求参数(imei)
            params.addHeader("imei", imei);

            // A null object produces headers only, with no body entity.
            if (obj != null) {
                Gson gson = GsonEx.getInstance();
                String json = gson.toJson(obj);
                LogUtils.d("发送参数:" + json);
                // Only the encoding exception is caught here; any other exception reaches the
                // caller.
                StringEntity entity = new StringEntity(json, ENCODING_DEFAULT);
                entity.setContentType("application/json");
                params.setBodyEntity(entity);
            }
        }catch (UnsupportedEncodingException e){
            LogUtils.e("", e);
        }
        // If the encoding fails, the params are returned with their headers but without a body.
        return params;
    }
}
