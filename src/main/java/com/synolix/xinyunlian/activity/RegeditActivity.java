/*
 * Shows the registration screen by inflating its layout, setting the title and adding an
 * InputPhoneFragment into the layout's container. The listener hooks and the click handler have
 * empty bodies, so this class wires no views itself.
 */
package com.synolix.xinyunlian.activity;

import android.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.fragment.register.InputPhoneFragment;
import com.synolix.xinyunlian.widget.CleanableEditText;

public class RegeditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlytContainer;
    private InputPhoneFragment inputPhoneFragment;
    private FragmentTransaction fragmentTransaction;
    private CleanableEditText mEdtPhone;
    private CleanableEditText mEdtCode;
    private CleanableEditText mEdtPassword;
    private CleanableEditText mEdtConfirmPassword;
    private TextView mTvCodeWarn;
    private TextView mTvNewPasswordWarn;
    private TextView mTvConfirmPasswordWarn;
    private Button mBtnRegedit;
    private Button mBtnSendCode;
    private Button mBtnPhotoUpload;

    @Override
    protected int getLayoutId() {
        // This layout must hold a view with id llyt_regedit, because initData adds the fragment
        // into that id.
        return R.layout.activity_regedit;
    }

    @Override
    protected void initView() {
        // This is the same view that initData uses as the fragment container.
        mLlytContainer = (LinearLayout) findViewById(R.id.llyt_regedit);
    }

    @Override
    protected void initData() {
        setTitle(R.string.txt_regedit);
        setTitleLeftButton("");
        fragmentTransaction = getFragmentManager().beginTransaction();
        // A new fragment is created on each initData call, so calling it twice adds two fragments
        // to the container.
        inputPhoneFragment = new InputPhoneFragment();
        fragmentTransaction.add(R.id.llyt_regedit, inputPhoneFragment);
        // Unlike commit, this does not throw if the activity's state is already saved, but the
        // addition can then be lost when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {

    }
}
