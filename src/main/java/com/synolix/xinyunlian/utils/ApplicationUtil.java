/*
 * Keeps app-wide static registries of open activities, so that every page, or just the
 * registration flow's pages, can be finished in one call. It also holds three page flags that
 * exit() clears. Pages enter the lists through addActivity or addRegisterActivity, and they leave
 * activities only through removeActivity. exit() and exitRegister() call finish() on each entry
 * but do not empty the list. It also reads the app's version name and checks whether the
 * foreground task's top page is a SearchActivity.
 */
package com.synolix.xinyunlian.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationUtil {

    public static final List<Activity> activities = new ArrayList<Activity>();
    public static final List<Integer> activityTaskIDs = new ArrayList<Integer>();
    /**
     * Kept apart from activities so that exitRegister() closes only the registration pages and
     * leaves the rest of the app open.
     */
    public static final List<Activity> rgsActivities = new ArrayList<Activity>();
    public static boolean isHasOrderDetailActivity = false;
    public static boolean isHasMyOrderFragmentActivity = false;
    public static boolean isHasSearchActivity=false;

    /**
     * 注册程序的页面。
     */
    public static void addActivity(Activity closeActivity) {
        activities.add(closeActivity);
    }

    public static void addActivityId(int taskId) {
        activityTaskIDs.add(taskId);
    }

    /**
     * 注册注册流程中的页面，用于在注册页面退出。
     */
    public static void addRegisterActivity(Activity closeActivity) {
        rgsActivities.add(closeActivity);
    }

    /**
     * 移除已注册的页面。
     *
     * @param closeActivity 要移除的 Activity。
     */
    public static void removeActivity(Activity closeActivity) {
        activities.remove(closeActivity);
    }

    public static boolean isHasActivity(Activity curActivity) {
        return false;
    }

    /**
     * 退出程序的所有activity
     */
    public static void exit() {
        // With no registered pages, both the loop and the flag reset are skipped, so the three
        // flags keep their values.
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                activity.finish();
            }
            isHasOrderDetailActivity = false;
            isHasMyOrderFragmentActivity = false;
            isHasSearchActivity=false;
        }
    }

    /**
     * 用于在注册页面退出。
     */
    public static void exitRegister() {
        if (rgsActivities != null && rgsActivities.size() > 0) {
            for (Activity activity : rgsActivities) {
                activity.finish();
            }
        }
    }

    /**
     * 获取应用版本号，失败时返回空字符串
     *
     * @param context Context
     */
    public static String getVersion(Context context) {
        // Any failure, such as the package not being found, is logged and leaves this empty string
        // as the result.
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            LogUtils.e("获取应用版本号失败。", e);
        }
        return version;
    }

    public static boolean isSearchActivityOnTop(Activity context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        boolean mark=false;
        if (runningTaskInfos != null){
            for(ActivityManager.RunningTaskInfo runningTaskInfo :runningTaskInfos){
                ComponentName cn = runningTaskInfo.topActivity;
                // getClassName() returns the fully qualified name
                if(cn.getClassName().endsWith(".SearchActivity")){
                    mark=true;
                }
            }
            return mark;
        } else
           return mark;
    }

}
