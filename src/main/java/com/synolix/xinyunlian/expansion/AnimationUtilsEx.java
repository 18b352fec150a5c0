/*
 * Loads an animation resource with a start offset of one tenth of randomTime and a duration of
 * randomTime, then gives it a new random duration each time it repeats. randomTime must be
 * positive, since it bounds Random.nextInt.
 */
package com.synolix.xinyunlian.expansion;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Date;
import java.util.Random;

public class AnimationUtilsEx extends AnimationUtils {
    /**
     * @param context Application context.
     * @param id Resource ID of the animation resource to use.
     * @param randomTime 动画时长，也是每次重复时随机时长的上限
     * @return The animation that was created.
     * @Description: 加载动画，并在每次重复时随机调整动画时长
     */
    public static Animation loadAnimation(Context context, int id,final int randomTime) {
        // Seeded from the current time once per loaded animation and reused for all of its
        // repeats.
        final Random random=new Random(new Date().getTime());
        Animation itemAnimation = AnimationUtils.loadAnimation(context,id);// 加载动画
        itemAnimation.setStartOffset(randomTime /10);
        itemAnimation.setDuration(randomTime);
        itemAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(final Animation animation) {
                // 从1开始，保证翻倍后能达到10000
                int r=random.nextInt(randomTime)+1;
                // Doubles at least once and until r reaches 10000; with randomTime 3000, r=3000
                // becomes 6000 then 12000, and r=1 becomes 16384.
                do {
                    r*=2;
                }while(r<10000);
                animation.setDuration(r);
            }
            @Override
            public void onAnimationEnd(final Animation animation) {
            }
        });
        return itemAnimation;
    }
}
