/*
 * Inflates the verification-code layout and keeps references to the code field and to the resend
 * and submit buttons.
 */
package com.synolix.xinyunlian.fragment.register;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.synolix.xinyunlian.R;

/**
 *
 * 输入验证码
 */

public class InputIdentifyCodeFragment extends Fragment {
    private EditText mEdtInputCode;
    private Button mBtnSend;
    private Button mBtnCommit;

    /**
     * A public no-argument constructor is required so the framework can recreate the fragment.
     */
    public InputIdentifyCodeFragment(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so nothing is attached here and the container's layout params
        // are not applied; the framework adds the returned view.
        View view = inflater.inflate(R.layout.fragment_input_indetify, null);
        mEdtInputCode = (EditText)view.findViewById(R.id.edt_input_code);
        mBtnSend = (Button)view.findViewById(R.id.btn_request_again);
        mBtnCommit = (Button)view.findViewById(R.id.btn_upload_code);
        return view;
    }
}
