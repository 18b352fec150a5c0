/*
 * Shows one picture full screen. The path from INTENT_EXTRA_OBJECT is loaded by xUtils BitmapUtils
 * into the single image view, and tapping the image closes the page.
 */
package com.synolix.xinyunlian.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.lidroid.xutils.BitmapUtils;

/**
 * 全屏查看本地图片 (路径为 INTENT_EXTRA_OBJECT), 点击关闭
 */
public class PictureFullScreenActivity extends BaseActivity {

    private ImageView mIvPicture;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_full_screen;
    }

    @Override
    protected void initView() {
        // Hides the status bar for this window so the picture can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIvPicture = (ImageView) findViewById(R.id.iv_picture_full_screen);
    }

    @Override
    protected void initData() {
        // Uses a new BitmapUtils per opening rather than the shared BitmapUtilsEx instance.
        new BitmapUtils(this).display(mIvPicture, getIntent().getStringExtra("INTENT_EXTRA_OBJECT"));
    }

    @Override
    protected void initListener() {
        mIvPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
