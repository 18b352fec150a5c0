/*
 * Checks and acts on link strings made of skip, type and param parts. verifyURL tests that all
 * three keys are present, and checkTypeRegion tests that type lies in 0 to 3. compareData turns
 * type and param into an Intent for a product, search result or web page screen and starts it.
 */
package com.synolix.xinyunlian.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.synolix.xinyunlian.activity.ProductDetailActivity;
import com.synolix.xinyunlian.activity.SearchResultActivity;
import com.synolix.xinyunlian.activity.ServerPageActivity;

public class CheckURLUtil {
    /**
     * @param url eq : x.do?skip=0&type=1&param=1,2,3
     */
    public static boolean verifyURL(String url) {
        // Only substring presence is tested, anywhere and in any order. Values are not parsed, so
        // x.do?skip=0&type=1&param=1,2,3 gives true.
        if (url.contains("skip") && url.contains("type") && url.contains("param")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param type 类型值，有效范围为0到3
     */
    public static boolean checkTypeRegion(String type) {
        // A non-numeric type throws NumberFormatException instead of returning false.
        int typeData = Integer.parseInt(type);
        if (typeData < 0 || typeData > 3) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 处理分发
     *
     * @param mContext
     * @param params   参数
     */
    public static void compareData(Context mContext, String type, String params) {

        // Parsing failures here and in the cases below propagate to the caller, so types 0 and 2
        // need a numeric param.
        int typeData = Integer.parseInt(type);
        Intent intent = null;
        switch (typeData) {
            case 0:
                Long productId = Long.parseLong(params);

                intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("productId", productId);
                break;
            case 1:
                // The -1 limit keeps trailing empty parts, so 12,5, splits into three items and
                // the blank last one is skipped. Any count other than three returns without
                // navigating.
                String pStrings[] = params.split(",", -1);
                if (pStrings.length == 3) {
                    intent = new Intent(mContext, SearchResultActivity.class);
                    if (!StringUtil.isBlank(pStrings[0])) {
                        intent.putExtra("INTENT_EXTRA_ID", pStrings[0]);
                    }
                    if (!StringUtil.isBlank(pStrings[1])) {
                        intent.putExtra("selectedId", Long.parseLong(pStrings[1]));
                    }
                    if (!StringUtil.isBlank(pStrings[2])) {
                        intent.putExtra("navType", Integer.parseInt(pStrings[2]));
                    }
                } else {
                    return;
                }
                break;
            case 2:
                int webId = Integer.parseInt(params);
                intent = new Intent(mContext, ServerPageActivity.class);
                intent.putExtra("webId", webId);
                break;
            default:
                Toast.makeText(mContext, "未知的type值", Toast.LENGTH_SHORT).show();
                return;
        }
        mContext.startActivity(intent);
    }
}
