/*
 * Exercises three library pieces under Robolectric: the bottom PopWindowView with its item buttons
 * and cancel button, ProgressWindow switching its tips between loading, failure and done, and
 * AppInfoBean reading device and resource values. Each test builds its own views or activity and
 * checks the results through view state and listener calls.
 */
package com.dalroro.android.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalroro.android.common.entity.AppInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The library's bottom popup of buttons, its loading/retry tips and its reading of the device and app facts. */
@RunWith(RobolectricTestRunner.class)
public class LibraryControlsTest {

    @Test
    public void popWindowShowsItsButtonsAtTheBottomAndCancels() {
        // A fully set-up activity supplies the decor view the popup is shown against.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> tapped = new ArrayList<>();
        PopWindowView pop = new PopWindowView(page, null);
        pop.setOnClick(v -> tapped.add(v.getTag()));
        pop.addViews(Arrays.asList("拍照", "从相册选择"));
        pop.showAtLocation(page.getWindow().getDecorView());
        assertTrue(pop.isShowing());
        ViewGroup buttons = pop.getContentView().findViewById(R.id.pop_layout);
        // Two items, plus the cancel button that comes last.
        assertEquals(3, buttons.getChildCount());
        // The listener gets the tapped button, whose tag is the item's text.
        buttons.getChildAt(1).performClick();
        assertEquals(Arrays.asList("从相册选择"), tapped);
        Button cancel = (Button) buttons.getChildAt(2);
        assertEquals(PopWindowView.BUTTON_CANCEL_ID, cancel.getId());
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        // Cancel dismisses the window without reaching the listener: tapped still holds one entry,
        // and only the second window's tap is added later.
        assertFalse(pop.isShowing());
        // a window built with its items takes a listener set after
        PopWindowView built = new PopWindowView(page, Arrays.asList("拍照"));
        built.setOnClick(v -> tapped.add(v.getTag()));
        ((ViewGroup) built.getContentView().findViewById(R.id.pop_layout)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("从相册选择", "拍照"), tapped);
    }

    @Test
    public void progressWindowShowsLoadingThenTheErrorWithRetry() {
        Context context = RuntimeEnvironment.getApplication();
        // The test builds by hand the views ProgressWindow works on, each carrying the id it is
        // looked up by.
        LinearLayout page = new LinearLayout(context), tips = new LinearLayout(context);
        tips.setId(R.id.tipsLayout);
        page.addView(tips);
        View[] parts = {new ProgressBar(context), new TextView(context), new ImageView(context), new Button(context)};
        int[] ids = {R.id.progressBar1, R.id.progressTips, R.id.progressImgTip, R.id.progressRetryBtn};
        for (int i = 0; i < parts.length; i++) {
            parts[i].setId(ids[i]);
            tips.addView(parts[i]);
        }
        List<Integer> retries = new ArrayList<>();
        // The retry listener records the id of the view it is called with.
        ProgressWindow window = new ProgressWindow(page, v -> retries.add(v.getId()));
        window.inLoading();
        assertEquals("正在加载…", ((TextView) parts[1]).getText().toString());
        assertEquals(View.GONE, parts[3].getVisibility());
        // false marks a failure: the bar is hidden and the retry button is shown.
        window.loadingDone(false, null);
        assertEquals("加载失败，请重试", ((TextView) parts[1]).getText().toString());
        assertEquals(View.GONE, parts[0].getVisibility());
        assertEquals(View.VISIBLE, parts[3].getVisibility());
        parts[2].performClick();
        // Both the image and the button reach the retry listener, and each reports the button's
        // id.
        parts[3].performClick();
        assertEquals(Arrays.asList(R.id.progressRetryBtn, R.id.progressRetryBtn), retries);
        // netError replaces the tip text, and the last argument hides the retry button again.
        window.shutdownLoading(false, window.netError, View.GONE);
        assertEquals("网络连接失败，请检查网络", ((TextView) parts[1]).getText().toString());
        assertEquals(View.GONE, parts[3].getVisibility());
        // Success hides the whole tips container, not only its parts.
        window.loadingDone(true, null);
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void appInfoReadsTheDeviceAndTheAppStrings() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfoBean info = new AppInfoBean(page);
        DisplayMetrics screen = page.getResources().getDisplayMetrics();
        assertEquals(Build.VERSION.RELEASE, info.getAndroidVersion());
        assertEquals(Build.MODEL, info.getMobileBrandModel());
        // Resolution is height first: a 1920×1080 screen gives "1920*1080".
        assertEquals(screen.heightPixels + "*" + screen.widthPixels, info.getMobileResolution());
        assertEquals("新云联", info.getSoftwareName());
        assertEquals("1.0", info.getSoftwareVersion());
        assertEquals("1", info.getAppSn());
        // an empty string resource gives the default
        assertEquals("www.publisher.example", info.getPublishChannel());
        assertEquals("", info.getKernelVersion());
        assertEquals(1, info.getIsTouch());
        // Built from the application instead of an activity, the bean leaves the resolution null.
        assertNull(new AppInfoBean(page.getApplication()).getMobileResolution());
    }
}
