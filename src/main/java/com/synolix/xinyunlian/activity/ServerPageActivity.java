/*
 * Loads a web page whose address the server returns for the webId passed in the intent, and turns
 * taps on links inside it into app screens instead of browser navigation. Each tapped link is
 * checked, split into query values and handed to CheckURLUtil for dispatch. getValueData and
 * compareData form a separate pair: the first stores a type and a parameter from a string array,
 * and the second reads them and starts ProductDetailActivity.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.CheckURLUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.utils.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class ServerPageActivity extends BaseActivity {

    private WebView wvServerPageView;
    private int webId;
    /**
     * Set to false while a link is being handled, so a call made in that window is skipped.
     */
    private boolean isClick = true;
    private String type;
    private String params;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_page;
    }

    @Override
    protected void initView() {
        wvServerPageView = (WebView) findViewById(R.id.wv_server_page);
        // Defaults to 0 when the extra is absent; it is read here so it is set before initData
        // sends the request.
        webId = getIntent().getIntExtra("webId", 0);
    }

    @Override
    protected void initData() {
        setTitle("活动信息");
        setTitleLeftButton("");

        getUnderTakeById();
    }

    private void getUnderTakeById() {
        RequestParams params = RequestParamsEx.create(webId);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/xinyunlian-app-ecom/app/undertake/getUnderTakeById.jhtml", params,
                new ActionCallBackEx<String>(mContext, String.class) {

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        super.onBizFailure(error, msg);
                        checkUIShow(5);
                    }

                    @Override
                    public void onBizSuccess(String obj) {
                        // The success body is used as the page address; zoom and the
                        // link-intercepting client are set after loadUrl is called.
                        wvServerPageView.loadUrl(obj);
                        wvServerPageView.getSettings().setSupportZoom(true);
                        wvServerPageView.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
                        wvServerPageView.setWebViewClient(new MyWebViewClient());
                    }
                });
    }

    @Override
    protected void initListener() {

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && isClick) {
                isClick = false;
                if (CheckURLUtil.verifyURL(url)) {
                    // The query string supplies "type" and "param"; dispatch happens only when the
                    // type passes checkTypeRegion.
                    Map<String, String> valuesMap = StringUtils.URLRequest(url);
                    String type = valuesMap.get("type");
                    String params = valuesMap.get("param");

                    if (CheckURLUtil.checkTypeRegion(type)) {
                        CheckURLUtil.compareData(mContext, type, params);
                    }
                }
                isClick = true;
            }

            // Always returning true keeps the WebView from opening any tapped link itself, whether
            // or not it was dispatched.
            return true;
        }

    }

    public void getValueData(String[] value) {
        // Reads indexes 1 and 3, so the array needs at least four entries.
        type = value[1];
        params = value[3];
    }

    public void compareData() {
        // type must be a decimal integer, or parseInt throws NumberFormatException.
        int typeData = Integer.parseInt(type);
        Intent intent = null;
        switch (typeData) {
            case 0:
                int productId = Integer.parseInt(params);
                intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("productId", productId);
                break;
            case 1:
                // Worked case: "phone,12,1" gives keyword "phone", selectedId 12L and navType 1.
                // An empty first or middle part is skipped, but split drops a trailing empty part,
                // so "phone,12," yields two pieces and nothing starts.
                String[] pStrings = params.split(",");
                if (pStrings.length == 3) {
                    intent = new Intent(mContext, ProductDetailActivity.class);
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
                // This case also opens ProductDetailActivity, passing the parsed id as webId.
                int webId = Integer.parseInt(params);
                intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("webId", webId);
                break;

            default:
                // Unknown types show a toast and start nothing.
                Toast.makeText(this, "未知的type值", Toast.LENGTH_SHORT).show();
                return;
        }

        startActivity(intent);

    }
}
