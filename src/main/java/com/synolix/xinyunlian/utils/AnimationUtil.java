/*
 * Finishes an activity and swaps its default exit transition for the platform fade-in and fade-out
 * animations.
 */
package com.synolix.xinyunlian.utils;

import android.app.Activity;

/**
 * 界面切换动画
 */
public class AnimationUtil {

    /** 关闭界面, 淡出到下一个界面 */
    public static void finishActivityAnimation(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
