/*
 * Turns the JSON text delivered to an xUtils request callback into business-level callbacks.
 * onSuccess reads the code, msg and object fields and maps the code to a status. On success it
 * converts the object to the requested type, as the raw string for String and through the shared
 * Gson otherwise, and passes it to onBizSuccess. Failure, illegal and unrecognised codes go to
 * onBizFailure, and a login-needed code goes to onReLogin. Every onSuccess path ends in onFinally
 * with a flag saying whether handling succeeded, and transport errors reach onNetFailure, whose
 * default also ends in onFinally(false).
 */
package com.synolix.xinyunlian.expansion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.synolix.xinyunlian.activity.LoginActivity;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.been.enums.EnumResponseStatus;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

/**
 * 网络请求统一回调方法
 * @see onBizSuccess 服务端返回成功时执行，由子类自行实现
 * @see onBizFailure 应用程序级（_status_为Failure）失败执行，由子类自行选择重写
 * @see onNetFailure 网络失败时执行，由子类自行选择重写，默认执行finally方法
 * @see onFinally 最后都会执行的方法，由子类自行选择重写
 */
public abstract class ActionCallBackEx<T> extends RequestCallBack<String> {

    /**
     * Keys read from the top-level response object: status code, payload and message.
     */
    private static final String FIELD_RETURN_CODE = "code";
    private static final String FIELD_DATA = "object";
    private static final String FIELD_MESSAGE = "msg";

    /**
     * Set only by the Context constructor; onReLogin treats a non-null value as the signal to use
     * MainActivity.getInstance() instead of the Activity field.
     */
    private Context mContext;

    //解析的类
    private Class<T> type;
    private View view;

    /**
     * Set only by the two Activity constructors; onReLanding and onReLogin start activities from
     * it.
     */
    private Activity context;

    public ActionCallBackEx(Activity context, Class<T> type, View view) {
        this.context = context;
        this.type = type;
        this.view = view;
    }

    /**
     * @param context activity上下文
     */
    public ActionCallBackEx(Activity context, Class<T> type) {
        this.context = context;
        this.type = type;
    }

    /**
     * @Description: 带Context为参数的 构造函数
     */
    public ActionCallBackEx(Context mContext, Class<T> type){
        this.mContext = mContext;
        this.type = type;
    }

    /**
     * 网络请求成功的回调方法
     * @param responseInfo 服务器返回的数据包括HttpHeads、HttpStatus等等，byte[] binaryData，result 服务器返回的内容
     */
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // Stays true unless re-login is required or an exception is caught; it is the value handed
        // to onFinally.
        boolean result=true;
        try {
            String jsonString = responseInfo.result;
            LogUtils.d("接收数据：" + jsonString);

            // Defaults to FAILURE, so a response without a code field goes to onBizFailure with
            // whatever message it has.
            EnumResponseStatus status = EnumResponseStatus.FAILURE;
            String message="";
            String dataString = null;
            Object data = null;

            // Malformed JSON throws here and lands in the catch, so no business callback runs and
            // onFinally gets false.
            JSONObject jsonObj = new JSONObject(jsonString);

            if (jsonObj.has(FIELD_RETURN_CODE)) {
                int returnCode =  jsonObj.getInt(FIELD_RETURN_CODE);
                status = EnumResponseStatus.parse(returnCode);
            }
            if (jsonObj.has(FIELD_MESSAGE)) {
                message = jsonObj.getString(FIELD_MESSAGE);
            }
            if (jsonObj.has(FIELD_DATA)) {
                data = jsonObj.get(FIELD_DATA);
            }

            // The payload may be a JSON object, array or plain value; toString gives JSON text for
            // Gson or the raw value for a String target, and a missing payload leaves dataString
            // null.
            if(data!=null){
                dataString = data.toString();
            }
            switch (status) {
                case SUCCESS:
                    LogUtils.d("调用成功");
                    T t;
                    // String targets take dataString as is without Gson; for other types a null
                    // dataString makes Gson return null, so onBizSuccess receives null.
                    if (type == String.class) {
                        t = (T) dataString;
                    } else {
                        Gson gson = GsonEx.getInstance();
                        t = gson.fromJson(dataString, type);
                    }
                    // An exception thrown inside onBizSuccess is caught below as well, so
                    // onFinally then receives false.
                    onBizSuccess(t);
                    break;
                case FAILURE:
                    LogUtils.d("调用失败");
                    onBizFailure(null,message);
                    break;
                case NEEDLOGIN:
                    LogUtils.d("需要重新登陆");
                    onReLogin();
                    // A login-needed response reports false to onFinally but does not call
                    // onBizFailure.
                    result=false;
                    break;
                case ILLEGAL:
                    LogUtils.d("非法请求");
                    onBizFailure(null,message);
                    // An illegal request both reports the message and calls onReToken, whose
                    // default does nothing.
                    onReToken();
                    break;
                default:    //状态码值未约定
                    LogUtils.d("服务端返回状态为空");
                    onBizFailure(null,"返回状态值未约定");
            }
        } catch (Exception e) {
            LogUtils.e("catch的原因",e);
            result=false;
        }finally {
            // Runs exactly once per response, after whichever branch ran or after a caught
            // exception.
            onFinally(result);
        }

    }

    /**
     * 调用服务失败的回调方法
     * @param error error
     * @param msg 错误信息msg
     */
    @Override
    public void onFailure(HttpException error, String msg) {
        // Overriding onNetFailure without calling super skips the onFinally(false) below.
        onNetFailure(error, msg);
    }

    /**
     * 网络请求失败的回调方法（连接服务失败）
     * @param error error
     * @param msg 错误信息msg
     */
    public void onNetFailure(HttpException error, String msg) {
        onFinally(false);
    }

    /**
     * 应用程序级请求失败的回调方法(调用服务成功，调用业务失败)
     * @param error error
     * @param msg 错误信息msg
     */
    public void onBizFailure(Exception error, String msg){
        LogUtils.e(msg, error);
    }

    /**
     * 最后必定调用的方法 （相当于try catch finally的finally语句 try方法是调用服务）
     * @param isSuccess 是否调用服务成功成功
     */
    public void onFinally(boolean isSuccess){

    }

    /**
     * 调用服务业务成功的回调方法，由子类实现
     * @param data 服务返回的对象
     */
    public abstract void onBizSuccess(T data);

    /**
     * Restarts the app at its launcher activity with CLEAR_TOP; any failure, such as no launch
     * intent or no Activity, is only logged.
     */
    public void onReLanding() {
        Intent launchIntent = null;

        try {
            //启动程序的入口类
            launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        }catch (Exception e){
            LogUtils.e("重启失败", e);
        }
    }

    /**
     * 需要刷新Token的回调方法，由子类实现
     */
    public void onReToken() {

    }

    public void onReLogin() {
        try {
            Context activityContext = null;
            // With a plain Context the MainActivity instance is used, otherwise the Activity; with
            // neither, nothing happens.
            if (context != null || mContext != null) {

                if (mContext != null) {
                    activityContext = MainActivity.getInstance();
                }else if(context != null){
                    activityContext = context;
                }

                SharedPreferencesUtil spIsExit = new SharedPreferencesUtil(activityContext, "isexit");
                SharedPreferencesUtil spToken = new SharedPreferencesUtil(activityContext, "TOKEN");

                // Acts only while a non-empty token is stored, so once the token is cleared a
                // second login-needed response shows no toast and starts nothing.
                if(spToken.getToken() != null && spToken.getToken().length() != 0) {
                    // The exit flag and token are reset before the login screen is opened and the
                    // app's activities are closed.
                    spIsExit.setIsexit("0");
                    spToken.setToken("");

                    Intent intent = new Intent(activityContext, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Toast.makeText(activityContext, "该账号已在其他地方登录了,请重新登录", Toast.LENGTH_SHORT).show();

                    activityContext.startActivity(intent);
                    //退出整个应用程序
                    ApplicationUtil.exit();
                    MainActivity.exit();
                }
            }

        } catch (Exception e) {
            LogUtils.e("启动页面失败", e);
        }
    }
}
