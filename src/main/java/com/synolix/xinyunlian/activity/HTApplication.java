/*
 * Sets up the shared image loader once per process and keeps a static list that activities add
 * themselves to.
 */
package com.synolix.xinyunlian.activity;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序入口: 初始化图片加载器, 并保存打开的Activity
 */
public class HTApplication extends Application {

    /**
     * Only grows here; callers register through addActivity.
     */
    private static List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        // ImageLoader needs init before any display call, so it runs when the process starts.
        super.onCreate();
        // BitmapUtilsEx.display 使用 Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 将Activity加入activityList
     */
    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
