/*
 * Reads a QR code from one camera frame. scan takes a frame from ScanCamera, shows it as a preview
 * and decodes it with ZXing. Decoded text goes back to the caller as the result and the page
 * closes. Otherwise a hint and a retry button appear, and retry runs scan again.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.synolix.camera.ScanCamera;
import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;

/**
 * 扫描二维码, 识别成功后以 INTENT_EXTRA_TITLE 返回二维码内容
 */
public class QRCodeActivity extends BaseActivity {

    private ImageView mIvPreview;
    private TextView mTvHint;
    private Button mBtnRetry;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initView() {
        mIvPreview = (ImageView) findViewById(R.id.iv_qrcode_preview);
        mTvHint = (TextView) findViewById(R.id.tv_qrcode_hint);
        mBtnRetry = (Button) findViewById(R.id.btn_qrcode_retry);
    }

    @Override
    protected void initData() {
        setTitle("扫一扫");
        setTitleLeftButton("");
        scan();
    }

    @Override
    protected void initListener() {
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
    }

    /**
     * 从相机取一帧识别, 成功则返回结果, 否则提示重试
     */
    private void scan() {
        Bitmap frame = ScanCamera.takeFrame();
        // A null frame clears the preview and skips decoding.
        mIvPreview.setImageBitmap(frame);
        String text = frame == null ? null : decode(frame);
        if (text == null) {
            mTvHint.setText("未识别到二维码");
            mBtnRetry.setVisibility(View.VISIBLE);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("INTENT_EXTRA_TITLE", text));
        finish();
    }

    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, e.g. 640 by 480 gives 307200 entries; the stride passed to
        // getPixels equals the width, so rows are packed.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // Pixels become luminance, HybridBinarizer turns them black and white, and
            // QRCodeReader throws when it finds no code, which the catch turns into null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {// 没有二维码或无法识别
            return null;
        }
    }
}
