/*
 * Phone-number entry screen for registration. The send button is enabled only while the phone
 * field holds exactly 11 characters and the agreement box is checked. Two listeners apply this
 * same rule: one when the text changes and one when the checkbox changes. Each listener reads the
 * other widget's current state.
 */
package com.synolix.xinyunlian.fragment.register;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.synolix.xinyunlian.R;

/**
 * 输入手机号 fragment
 */

public class InputPhoneFragment extends Fragment {
    private EditText mEdtPhone;
    private CheckBox mCbRead;
    private TextView mTvProtocol;
    private Button mBtnSend;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_input_phone,null);
        mEdtPhone = (EditText)v.findViewById(R.id.edt_input_phone);
        mCbRead = (CheckBox)v.findViewById(R.id.cb_input_phone);
        mTvProtocol = (TextView)v.findViewById(R.id.tv_input_phone);
        mBtnSend = (Button)v.findViewById(R.id.btn_input_phone);
        // Listeners are attached only after all four views are found, because each callback reads
        // the other widgets.
        initListener();
        return v;
    }
    private void initListener(){
        mEdtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts the raw characters without trimming, while the checkbox listener trims.
                // For example, 10 digits plus a trailing space counts as 11 here.
                if(charSequence.toString().length() == 11){
                    if(mCbRead.isChecked()){
                        mBtnSend.setEnabled(true);
                    }else
                        mBtnSend.setEnabled(false);
                }else{
                    mBtnSend.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mCbRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if(isCheck){
                    // This callback receives only the checked state, so it reads the current field
                    // text itself and trims it before counting.
                    if(mEdtPhone.getText().toString().trim().length() == 11)
                        mBtnSend.setEnabled(true);
                    else
                        mBtnSend.setEnabled(false);
                }else{
                    mBtnSend.setEnabled(false);
                }
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
