package com.synolix.xinyunlian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.PersonalDataLicenseAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.net.LicenseResponse;
import com.synolix.xinyunlian.been.net.PhoneCodeRequest;
import com.synolix.xinyunlian.been.net.UpdateUserInfo;
import com.synolix.xinyunlian.been.viewmodels.AddressAreaBean;
import com.synolix.xinyunlian.been.viewmodels.AddressSecondAreaBean;
import com.synolix.xinyunlian.been.viewmodels.FindAreaBean;
import com.synolix.xinyunlian.been.viewmodels.LicencePictureBean;
import com.synolix.xinyunlian.been.viewmodels.MemberDetailBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.UserInfo;
import com.synolix.xinyunlian.utils.ActionSheetDialog;
import com.synolix.xinyunlian.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.synolix.xinyunlian.utils.ActionSheetDialog.SheetItemColor;
import com.synolix.xinyunlian.utils.Base64Util;
import com.synolix.xinyunlian.utils.ClickOnUtil;
import com.synolix.xinyunlian.utils.CropImageUtil;
import com.synolix.xinyunlian.utils.MySelectAddressDialog;
import com.synolix.xinyunlian.utils.MySelectAddressDialog2;
import com.synolix.xinyunlian.utils.PictureUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.widget.CleanableEditText;
import com.synolix.xinyunlian.widget.NonScrollGridView;
import com.synolix.xinyunlian.widget.wheel.ArrayWheelAdapter;
import com.synolix.xinyunlian.widget.wheel.OnWheelChangedListener;
import com.synolix.xinyunlian.widget.wheel.WheelView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料
 *
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    /**
     * 店铺名称
     */
    private CleanableEditText mEdtShopName;

    /**
     * 手机号码
     */
    private CleanableEditText mEdtMobile;

    /**
     * 输入验证码
     */
    private EditText mEdtVerifyCode;

    /**
     * 验证码状态
     */
    private ImageButton mIbtnVerifyCode;

    /**
     * 获取验证码按钮
     */
    private Button mBtnVerifyCode;

    /**
     * 收货人
     */
    private CleanableEditText mEdtName;

    /**
     * 固定电话
     */
    private CleanableEditText mEdtPhone;

    /**
     * 所属区域
     */
    private TextView mEdtArea;

    /**
     * 所属街道
     */
    private TextView mEdtStreet;

    /**
     * 详细地址
     */
    private EditText mEdtAddress;

    /**
     * 营业执照照片
     */
    private NonScrollGridView mLicenseGridView;

    /**
     * 保存按钮
     */
    private Button mBtnSave;

    /**
     * 呼叫客服
     */
    private Button mBtnCall;

    /**
     * 营业许可证数据
     */
    private List<String> mLicenseList = new ArrayList<String>();

    /**
     * 营业许可证适配器
     */
    private PersonalDataLicenseAdapter mAdapter;

    /**
     * 验证码计时器
     */
    private TimeCount mTimeCount = new TimeCount();


    /*
     * (non-Javadoc)
     * @see com.synolix.xinyunlian.base.activity.BaseActivity#getLayoutId()
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    /*
     * (non-Javadoc)
     * @see com.synolix.xinyunlian.base.activity.BaseActivity#initView()
     */
    @Override
    protected void initView() {
        mEdtShopName = (CleanableEditText) findViewById(R.id.edt_personal_data_shop_name);
        mEdtMobile = (CleanableEditText) findViewById(R.id.edt_personal_data_mobile);
        mEdtVerifyCode = (EditText) findViewById(R.id.edt_personal_data_verifycode);
        mIbtnVerifyCode = (ImageButton) findViewById(R.id.ibtn_personal_data_verifycode);
        mBtnVerifyCode = (Button) findViewById(R.id.btn_personal_data_verifycode);
        mEdtName = (CleanableEditText) findViewById(R.id.edt_personal_data_name);
        mEdtPhone = (CleanableEditText) findViewById(R.id.edt_personal_data_phone);
        mEdtArea = (TextView) findViewById(R.id.edt_personal_data_area);
        mEdtStreet = (TextView) findViewById(R.id.edt_personal_data_street);
        mEdtAddress = (EditText) findViewById(R.id.edt_personal_data_address);
        mLicenseGridView = (NonScrollGridView) findViewById(R.id.flyt_personal_data_pic);
        mBtnSave = (Button) findViewById(R.id.btn_personal_data_save);
        mBtnCall = (Button) findViewById(R.id.btn_personal_data_call_service);
    }

    /*
     * (non-Javadoc)
     * @see com.synolix.xinyunlian.base.activity.BaseActivity#initData()
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        setTitle(R.string.txt_personal_data_title);
        setTitleLeftButton("返回");
        mAdapter = new PersonalDataLicenseAdapter(mContext);
        mLicenseGridView.setAdapter(mAdapter);
        // The list starts with one empty entry and every picture is inserted at index 0, so this
        // entry always stays last. Save treats an adapter count of 1 as having no licence pictures
        // beyond it.
        mLicenseList.add("");
        mAdapter.setData(mLicenseList);
        // Profile ids are loaded before getProvince, so the fetch chain can preselect the saved
        // province, city and area.
        setData();
        // Starts the chain getProvince, getCity, getArea, getStreet on every open. Each step runs
        // only after the previous one succeeded with a non-empty list.
        getProvince();
    }

    /*
     * (non-Javadoc)
     * @see com.synolix.xinyunlian.base.activity.BaseActivity#initListener()
     */
    @Override
    protected void initListener() {
        mBtnSave.setOnClickListener(this);
        mBtnCall.setOnClickListener(this);
        mIbtnVerifyCode.setOnClickListener(this);
        mBtnVerifyCode.setOnClickListener(this);
        mEdtArea.setOnClickListener(this);
        mEdtStreet.setOnClickListener(this);
        mEdtVerifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly six characters triggers a server check with a null request. It only sets
                // the tick or cross icon and never saves.
                if (s.length() == 6) {
                    mIbtnVerifyCode.setVisibility(View.VISIBLE);
                    // Uses the mobile text as it is at the moment of typing, not lastMobile.
                    checkCode(mEdtMobile.getText().toString().trim(), s.toString(), null);
                } else {
                    mIbtnVerifyCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_personal_data_save:
                // Repeated fast taps are ignored so only one save chain starts.
                if (!ClickOnUtil.isDoubleClickQuickly()) {
                    String shopName = mEdtShopName.getText().toString().trim();
                    if (StringUtil.isBlank(shopName)) {
                        toast("请输入店铺名称");
                        return;
                    }
                    String mobile = mEdtMobile.getText().toString().trim();
                    String phone = mEdtPhone.getText().toString().trim();
                    // At least one contact number is required. A landline alone is accepted.
                    if (StringUtil.isBlank(mobile) && StringUtil.isBlank(phone)) {
                        toast("请输入手机号码或固定电话");
                        return;
                    }
                    // Format is checked only when a mobile is entered.
                    if (!StringUtil.isBlank(mobile) && !StringUtil.isPhone2(mobile)) {
                        toast("请输入正确的手机号");
                        return;
                    }
                    String verifyCode = mEdtVerifyCode.getText().toString().trim();
                    // Without a mobile no verification code is needed, since only the landline is
                    // given.
                    if (StringUtil.isTrimBlank(mobile)) {

                    }else{
                        if (StringUtil.isBlank(verifyCode)) {
                            toast("请输入验证码");
                            return;
                        }
                    }
                    // lastMobile is set only when checkPhone succeeds, so a save with a non-blank
                    // mobile is refused until a code has been requested for that exact number on
                    // this screen. This includes the number prefilled from the profile, since
                    // lastMobile starts null.
                    if (!StringUtil.isBlank(mobile) && !TextUtils.equals(lastMobile, mobile)) {
                        toast("手机号码已变更，请重新发送验证码");
                        return;
                    }
                    String name = mEdtName.getText().toString().trim();
                    if (StringUtil.isBlank(name)) {
                        toast("请输入收货人");
                        return;
                    }
                    String area = mEdtArea.getText().toString().trim();
                    if (StringUtil.isBlank(area)) {
                        toast("请选择所属区域");
                        return;
                    }
                    String street = mEdtStreet.getText().toString().trim();
                    if (StringUtil.isBlank(street)) {
                        toast("请选择所属街道");
                        return;
                    }
                    String address = mEdtAddress.getText().toString().trim();
                    if (StringUtil.isBlank(address)) {
                        toast("请输入详细地址");
                        return;
                    }
                    UpdateUserInfo request = new UpdateUserInfo();
                    request.setShopName(shopName);
                    request.setMobile(mobile);
                    request.setPhone(phone);
                    request.setName(name);
                    request.setAddress(address);
                    // streetId stays null only when the profile has no street id.
                    if (streetId != null) {
                        request.setStreet(streetId + "");
                    }
                    if (areaId != null) {
                        request.setAreaId(areaId);
                    }

                    // With a mobile the save continues only inside checkCode's success callback,
                    // which then picks the same licence branch as below.
                    if (!StringUtil.isBlank(mobile)) {// 验证码由服务器核对，通过后保存
                        checkCode(mobile, verifyCode, request);
                    } else if (mAdapter.getCount() == 1) {
                        updateUserInfo(request);
                    } else {
                        updateUserLicense(request);
                    }
                }
                break;
            case R.id.btn_personal_data_call_service:
                if (!ClickOnUtil.isDoubleClickQuickly()) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.view_telephone, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                                                                 .setView(view)
                                                                 .setPositiveButton("呼叫",
                                                                                    new DialogInterface.OnClickListener() {

                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            // ACTION_CALL dials without a confirmation screen
                                                                                            // and requires the CALL_PHONE permission.
                                                                                            Intent intent = new Intent(
                                                                                                                       Intent.ACTION_CALL);
                                                                                            intent.setData(Uri
                                                                                                              .parse("tel:"
                                                                                                                     + "4000000000"));
                                                                                            startActivity(intent);
                                                                                        }
                                                                                    })
                                                                 .setNegativeButton("取消", null);
                    builder.setCancelable(true).show();
                }
                break;
            case R.id.btn_personal_data_verifycode:
                if (!ClickOnUtil.isDoubleClickQuickly()) {
                    String mobileNumber = mEdtMobile.getText().toString().trim();
                    if (StringUtil.isBlank(mobileNumber)) {
                        toast("请输入手机号码");
                    } else if (!StringUtil.isPhone2(mobileNumber)) {
                        toast("请输入正确的手机号");
                    } else {
                        checkPhone(mobileNumber);
                    }
                }
                break;
            case R.id.ibtn_personal_data_verifycode:
                // Tapping the status icon puts the cursor at the end of the code field.
                mEdtVerifyCode.requestFocus();
                mEdtVerifyCode.setSelection(mEdtVerifyCode.getText().length());
                break;
            case R.id.edt_personal_data_area:
                // No area list has been fetched for the current city yet, so the dialog would have
                // nothing to show.
                if (mAreaDatasIdMap.get(cityId) == null) {// 地区没有取到
                    toastCenter("暂无地区信息");
                } else {
                    showSelectDialog();
                }
                break;
            case R.id.edt_personal_data_street:
                // -1 is the unset value; null can come from a profile without an area.
                if (areaId == null || areaId == -1) {
                    toastCenter("请选择省 市 区/县");
                } else {
                    // The street dialog needs the list under both the area id and the area name.
                    if (mStreetDatasIdMap.get(areaId) == null || mStreetDatasIdMap.get(areaId).length == 0
                        || mStreetDatasMap.get(mCurrentAreaName) == null
                        || mStreetDatasMap.get(mCurrentAreaName).length == 0) {
                        toastCenter(mCurrentAreaName+"下暂无街道信息，请重新选择");
                    } else {
                        showStreetSelectDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void updateUserInfo(UpdateUserInfo request) {
        showMyDialog();
        RequestParams params = RequestParamsEx.create(request);
        HttpUtilsEx httpUtils = HttpUtilsEx.newInstance();
        // On success the cached member is replaced, RESULT_OK is returned, and the screen closes.
        // The progress dialog is closed in onFinally on every outcome.
        httpUtils.send(HttpMethod.POST, "https://www.mall.example/xinyunlian-app-ecom/app/member/profile/update.jhtml", params,
                       new ActionCallBackEx<MemberDetailBean>(mContext, MemberDetailBean.class) {

                           @Override
                           public void onBizSuccess(MemberDetailBean obj) {
                               UserInfo.setMemberDetailBean(obj);
                               toast("修改成功");
                               setResult(RESULT_OK);
                               finish();
                           }

                           @Override
                           public void onBizFailure(Exception error, String msg) {
                               super.onBizFailure(error, msg);
                               toast(msg);
                           }

                           @Override
                           public void onFinally(boolean isSuccess) {
                               super.onFinally(isSuccess);
                               dismissMyDialog();
                           }
                       });
    }

    /**
     * Local licence files are Base64-encoded and uploaded first. The returned sources are then
     * combined with the pictures already on the server, and the profile is saved.
     */
    private void updateUserLicense(final UpdateUserInfo request) {
        showMyDialog();
        ArrayList<String> localImages = new ArrayList<String>();
        try {
            for (String license : mAdapter.getData()) {
                // Only entries whose path contains this marker and that exist on disk are encoded.
                // Other entries are treated as remote or placeholder.
                if (license.contains("xinyunlian_image")) {
                    File file = new File(license);
                    if (file.exists()) {
                        localImages.add(Base64Util.imgToBase64(license));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing local to upload, so only the entries the adapter reports as view type 1 are
        // resent as existing pictures.
        if (localImages.size() == 0) {
            ArrayList<LicencePictureBean> list = new ArrayList<LicencePictureBean>();
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (mAdapter.getItemViewType(i) == 1) {
                    LicencePictureBean item = new LicencePictureBean();
                    item.setSource(mAdapter.getItem(i));
                    list.add(item);
                }
            }
            request.setLicencePictures(list);
            updateUserInfo(request);
            return;
        }
        RequestParams params = RequestParamsEx.create(localImages);
        HttpUtilsEx httpUtils = HttpUtilsEx.newInstance();
        httpUtils.send(HttpMethod.POST, "https://www.mall.example/xinyunlian-app-ecom/app/member/profile/upload.jhtml", params,
                       new ActionCallBackEx<LicenseResponse>(mContext, LicenseResponse.class) {

                           @Override
                           public void onBizSuccess(LicenseResponse obj) {
                               // The order sent is the newly uploaded sources first, then the
                               // existing view-type-1 entries.
                               ArrayList<LicencePictureBean> list = new ArrayList<LicencePictureBean>();
                               for (String str : obj) {
                                   LicencePictureBean bean = new LicencePictureBean();
                                   bean.setSource(str);
                                   list.add(bean);
                               }
                               for (int i = 0; i < mAdapter.getCount(); i++) {
                                   if (mAdapter.getItemViewType(i) == 1) {
                                       LicencePictureBean item = new LicencePictureBean();
                                       item.setSource(mAdapter.getItem(i));
                                       list.add(item);
                                   }
                               }
                               request.setLicencePictures(list);
                               updateUserInfo(request);
                           }

                           @Override
                           public void onBizFailure(Exception error, String msg) {
                               super.onBizFailure(error, msg);
                               toast(msg);
                           }

                           @Override
                           public void onFinally(boolean isSuccess) {
                               super.onFinally(isSuccess);
                               dismissMyDialog();
                           }
                       });
    }

    /**
     * 服务器核对手机号和验证码，结果显示在验证码状态上；request不为空时核对通过后保存
     */
    private void checkCode(String mobile, String security, final UpdateUserInfo request) {
        showMyDialog();
        PhoneCodeRequest phoneCodeRequest = new PhoneCodeRequest();
        phoneCodeRequest.setMobile(mobile);
        phoneCodeRequest.setSecurity(security);
        RequestParams params = RequestParamsEx.create(phoneCodeRequest);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpMethod.POST, "https://www.mall.example/xinyunlian-app-ecom/app/register/checkSecurity.jhtml", params,
                         new ActionCallBackEx<String>(mContext, String.class) {

                             @Override
                             public void onBizSuccess(String result) {
                                 mIbtnVerifyCode.setImageResource(R.drawable.ic_true);
                                 // When saving, the progress dialog stays open on success;
                                 // onFinally skips dismissing it because the save request closes
                                 // it.
                                 if (request != null && mAdapter.getCount() == 1) {// 进度框留给保存请求关闭
                                     updateUserInfo(request);
                                 } else if (request != null) {
                                     updateUserLicense(request);
                                 }
                             }

                             @Override
                             public void onBizFailure(Exception error, String msg) {
                                 super.onBizFailure(error, msg);
                                 dismissMyDialog();
                                 mIbtnVerifyCode.setImageResource(R.drawable.ic_false);
                                 // The check started by typing stays silent apart from the icon.
                                 // Only a save attempt shows the server message.
                                 if (request != null) {
                                     toast(msg);
                                 }
                             }

                             @Override
                             public void onFinally(boolean isSuccess) {
                                 super.onFinally(isSuccess);
                                 // With a null request the check only drives the status icon, so
                                 // the dialog is closed here on every outcome.
                                 if (!isSuccess || request == null) {
                                     dismissMyDialog();
                                 }
                             }
                         });
    }

    /**
     * 获取验证码
     * @param phone
     */
    private void checkPhone(final String phone) {
        showMyDialog();
        RequestParams params = RequestParamsEx.create(phone);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpMethod.POST, "https://www.mall.example/xinyunlian-app-ecom/app/login/checkMobile.jhtml", params, new ActionCallBackEx<String>(mContext,
                String.class) {

            @Override
            public void onBizSuccess(String token) {
                lastMobile = phone;
                getCode(phone);
            }

            @Override
            public void onBizFailure(Exception error, String msg) {
                super.onBizFailure(error, msg);
                toastCenter("该手机号已被多个账号绑定");
            }

            @Override
            public void onFinally(boolean isSuccess) {
                super.onFinally(isSuccess);
                dismissMyDialog();
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so the licence list is unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                /**
                 * 获取相册图片
                 */
                case 2:
                    // The gallery result is resolved to a file path through the DATA column, and a
                    // compressed copy is saved from it.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = mContext.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    mCurrentPhotoPath = cursor.getString(columnIndex);
                    cursor.close();
                    // savePhoto reads mCurrentPhotoPath, so it must be set before this call.
                    File file = savePhoto();
                    if (file == null) {// 图片读取或保存失败
                        break;
                    }
                    String path = file.getAbsolutePath();
                    // Inserting at index 0 keeps the empty placeholder last.
                    mLicenseList.add(0, path);
                    mAdapter.notifyDataSetChanged();
                    break;
                /**
                 * 拍照取得照片
                 */
                case 3:
                    // mCurrentPhotoPath was set by createImageFile before the camera started.
                    file = savePhoto();
                    // The full-size camera file is deleted whether or not the compressed copy was
                    // written.
                    PictureUtil.deleteTempFile(mCurrentPhotoPath);
                    if (file == null) {
                        break;
                    }
                    path = file.getAbsolutePath();
                    mLicenseList.add(0, path);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 设置会员数据
     */
    private void setData() {
        if (UserInfo.memberDetailBean != null) {
            MemberDetailBean bean = UserInfo.memberDetailBean;
            mEdtShopName.setText(bean.getShopName() != null ? bean.getShopName() : "");
            mEdtMobile.setText(bean.getMobile() != null ? bean.getMobile() : "");
            mEdtName.setText(bean.getName() != null ? bean.getName() : "");
            mEdtPhone.setText(bean.getPhone() != null ? bean.getPhone() : "");
            if (bean.getReceiver() != null && bean.getReceiver().getProvince() != null
                && bean.getReceiver().getCity() != null && bean.getReceiver().getArea() != null) {
                mEdtArea.setText(bean.getReceiver().getProvince() + " " + bean.getReceiver().getCity() + " "
                                 + bean.getReceiver().getArea());
            }
            mEdtStreet.setText(bean.getStreet() != null ? bean.getStreet() : "");
            mEdtAddress.setText(bean.getAddress() != null ? bean.getAddress() : "");
            ArrayList<LicencePictureBean> mRemotePictures = bean.getLicencePictures();
            if (mRemotePictures != null && mRemotePictures.size() > 0) {
                // Blank sources are skipped. Each picture is inserted at index 0, so server order
                // is reversed, e.g. [a, b] becomes [b, a, ""].
                for (LicencePictureBean pictureBean : mRemotePictures) {
                    if (pictureBean.getSource() != null && !StringUtil.isBlank(pictureBean.getSource())) {
                        mLicenseList.add(0, pictureBean.getSource());
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            if (bean.getReceiver() == null) {// 还没有收货地址
                return;
            }

            // Ids come straight from the receiver and replace the -1 defaults, including with null
            // when the receiver has none.
            provinceId = bean.getReceiver().getProvinceId();
            cityId = bean.getReceiver().getCityId();
            areaId = bean.getReceiver().getAreaId();
            streetId = bean.getReceiver().getStreetId();

            mCurrentAreaName = bean.getReceiver().getArea();
            mCurrentCityName = bean.getReceiver().getCity();
            mCurrentProvinceName = bean.getReceiver().getProvince();
            mCurrentCityName = bean.getReceiver().getCity();
        }
    }

    /*
            * 选择照片来源
            */
    public void showPicDialog() {
        new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                                       .addSheetItem("拍照", SheetItemColor.GRAY, new OnSheetItemClickListener() {

                                           @Override
                                           public void onClick(int which) {
                                               takePhoto();
                                           }
                                       }).addSheetItem("从手机相册选择", SheetItemColor.GRAY, new OnSheetItemClickListener() {

                               @Override
                               public void onClick(int which) {
                                   startActivityForResult(CropImageUtil.gallery(), 2);
                               }
                           }).show();
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The output file path is stored in mCurrentPhotoPath before the camera starts, and
            // the result handler reads it back. If the file cannot be created the camera is not
            // opened.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
            takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(takePictureIntent, 3);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String mCurrentPhotoPath;

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp has one-second resolution, so two photos in the same second get the same
        // name.
        String imageFileName = "xinyunlian_" + timeStamp + ".jpg";
        File image = new File(PictureUtil.getAlbumDir(), imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Writes a JPEG at quality 40 named "small_" plus the source name into the album dir. Returns
     * null on any exception or when compress reports failure.
     */
    private File savePhoto() {
        FileOutputStream fos = null;
        File file = null;
        try {
            File f = new File(mCurrentPhotoPath);
            Bitmap bm = PictureUtil.getSmallBitmap(mCurrentPhotoPath);
            file = new File(PictureUtil.getAlbumDir(), "small_" + f.getName());
            fos = new FileOutputStream(file);
            // Quality 40 keeps the uploaded Base64 payload small. A false return counts as
            // failure.
            if (!bm.compress(Bitmap.CompressFormat.JPEG, 40, fos)) {
                file = null;
            }
        } catch (Exception e) {
            file = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    @SuppressLint("SimpleDateFormat")
    private static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * A 60-second countdown ticking each second that keeps the code button disabled. Seconds are
     * shown by integer division, e.g. 45300 ms shows 45. The button is re-enabled with a retry
     * label on finish.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount() {
            super(60000, 1000);
        }

        @Override
        public void onFinish() {
            mBtnVerifyCode.setText("重获验证码");
            mBtnVerifyCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnVerifyCode.setEnabled(false);
            mBtnVerifyCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }

    private void getCode(String mobileNumber) {
        showMyDialog();
        RequestParams params = RequestParamsEx.create(mobileNumber);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpMethod.POST, "https://www.mall.example/xinyunlian-app-ecom/app/register/sendMessage.jhtml", params,
                         new ActionCallBackEx<String>(mContext, String.class) {

                             @Override
                             public void onBizSuccess(String result) {
                                 // The countdown starts only after the server accepted sending the
                                 // code, so a failed send leaves the button usable.
                                 mTimeCount.start();
                             }

                             @Override
                             public void onBizFailure(Exception error, String msg) {
                                 super.onBizFailure(error, msg);
                                 toastCenter(msg);
                             }

                             @Override
                             public void onFinally(boolean isSuccess) {
                                 super.onFinally(isSuccess);
                                 dismissMyDialog();
                             }
                         });
    }

    private String[] mProvinceDatas;

    private Long[] mProvinceIds;
    /**
     * 所有市
     */
    private Map<String, String[]> mCitiesDatasMap = new HashMap<String, String[]>();
    /**
     * 所有区
     */
    private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
    /**
     * 所有街道
     */
    private Map<String, String[]> mStreetDatasMap = new HashMap<String, String[]>();

    private String mCurrentProvinceName;

    private String mCurrentCityName;

    /**
     * The initial key for the street maps until the profile or the area dialog sets a real name.
     */
    private String mCurrentAreaName = "上城区";

    private String mCurrentStreetName = "";

    /**
     * 所有市
     */
    private Map<Long, Long[]> mCitiesDatasIdMap = new HashMap<Long, Long[]>();
    /**
     * 所有区
     */
    private Map<Long, Long[]> mAreaDatasIdMap = new HashMap<Long, Long[]>();
    /**
     * 所有街道
     */
    private Map<Long, Long[]> mStreetDatasIdMap = new HashMap<Long, Long[]>();

    /**
     * 省、市、区、街道选择滚轮
     */
    private WheelView mCity, mProvince, mArea, mStreet;

    /**
     * -1 means nothing selected. getProvince replaces it with the first province when unmatched.
     */
    private Long provinceId = -1L;
    private Long cityId = -1L;
    private Long areaId = -1L;
    /**
     * Starts at -1 while setData never changes it, so the first confirmed area dialog always
     * clears the street, even when the chosen area equals the profile's area.
     */
    private Long preAreaId = -1L;

    private Long streetId;
    private String lastMobile;

    private void getProvince() {
        // getCity does not show its own progress dialog and relies on this one. onFinally here
        // closes it only when no province list exists.
        showMyDialog();
        FindAreaBean findAreaBean = new FindAreaBean(null, "0");
        RequestParams params = RequestParamsEx.create(findAreaBean);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpMethod.POST, "http://www.mall.example/xinyunlian-app-ecom/app/member/findAreas.jhtml", params,
                         new ActionCallBackEx<AddressSecondAreaBean>(mContext, AddressSecondAreaBean.class) {

                             @Override
                             public void onBizSuccess(AddressSecondAreaBean obj) {
                                 if (obj == null || obj.size() == 0) {
                                 } else {
                                     int pLen = obj.size();
                                     mProvinceDatas = new String[pLen];
                                     mProvinceIds = new Long[pLen];
                                     int position = -1;
                                     for (int i = 0; i < pLen; i++) {
                                         mProvinceDatas[i] = obj.get(i).getName();
                                         mProvinceIds[i] = obj.get(i).getId();
                                         // A null or unmatched provinceId leaves position at -1.
                                         if (obj.get(i).getId().equals(provinceId)) {
                                             position = i;
                                         }
                                     }
                                     if (position == -1) {// 未设置地区的会员从第一个省开始选
                                         position = 0;
                                         provinceId = mProvinceIds[0];
                                     }
                                     getCity(position);
                                 }
                             }

                             @Override
                             public void onBizFailure(Exception error, String msg) {
                                 super.onBizFailure(error, msg);
                                 toastCenter(msg);
                             }

                             @Override
                             public void onFinally(boolean isSuccess) {
                                 super.onFinally(isSuccess);
                                 if (mProvinceIds == null) {// 没有省份可取市区时在此关闭进度框
                                     dismissMyDialog();
                                 }
                             }
                         });
    }

    /**
     * Fetches cities only for the province at position. Other provinces have no city entries, and
     * updateCities shows a single empty item for them.
     */
    private void getCity(final int position) {
        FindAreaBean findAreaBean = new FindAreaBean(provinceId, "0");
        RequestParams params = RequestParamsEx.create(findAreaBean);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpMethod.POST, "http://www.mall.example/xinyunlian-app-ecom/app/member/findAreas.jhtml", params,
                         new ActionCallBackEx<AddressSecondAreaBean>(mContext, AddressSecondAreaBean.class) {

                             @Override
                             public void onBizSuccess(AddressSecondAreaBean obj) {
                                 if (obj == null || obj.size() == 0) {
                                 } else {
                                     int pLen = obj.size();
                                     String[] mCitiesDatas = new String[pLen];
                                     Long[] mCitiesIdDatas = new Long[pLen];

                                     for (int i = 0; i < pLen; i++) {
                                         mCitiesDatas[i] = obj.get(i).getName();
                                         mCitiesIdDatas[i] = obj.get(i).getId();
                                     }
                                     // Name and id arrays come from the same loop, so index i in
                                     // one matches index i in the other; the dialogs rely on this.
                                     mCitiesDatasMap.put(mProvinceDatas[position], mCitiesDatas);
                                     mCitiesDatasIdMap.put(mProvinceIds[position], mCitiesIdDatas);
                                     if (!Arrays.asList(mCitiesIdDatas).contains(cityId)) {// 及其第一个市
                                         cityId = mCitiesIdDatas[0];
                                         mCurrentCityName = mCitiesDatas[0];
                                     }
                                     // areaId is not reset here, so the next step may still use
                                     // the profile's area id.
                                     getArea(cityId);
                                 }
                             }

                             @Override
                             public void onBizFailure(Exception error, String msg) {
                                 super.onBizFailure(error, msg);
                                 toastCenter(msg);
                             }

                             @Override
                             public void onFinally(boolean isSuccess) {
                                 super.onFinally(isSuccess);
                                 dismissMyDialog();
                             }
                         });
    }

    /**
     * The parameter shadows the field cityId, and the areas are stored under this passed id.
     */
    private void getArea(final Long cityId) {
        showMyDialog();
        FindAreaBean findAreaBean = new FindAreaBean(cityId, "0");
        RequestParams params = RequestParamsEx.create(findAreaBean);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpMethod.POST, "http://www.mall.example/xinyunlian-app-ecom/app/member/findAreas.jhtml", params,
                         new ActionCallBackEx<AddressSecondAreaBean>(mContext, AddressSecondAreaBean.class) {

                             @Override
                             public void onBizSuccess(AddressSecondAreaBean obj) {
                                 if (obj == null || obj.size() == 0) {
                                 } else {
                                     int pLen = obj.size();
                                     String[] mAreasDatas = new String[pLen];
                                     Long[] mAreasIdDatas = new Long[pLen];

                                     for (int i = 0; i < pLen; i++) {
                                         mAreasDatas[i] = obj.get(i).getName();
                                         mAreasIdDatas[i] = obj.get(i).getId();
                                     }
                                     // Stored under mCurrentCityName, which must be the name of
                                     // cityId, because updateAreas looks areas up by name and ids
                                     // by cityId.
                                     mAreaDatasMap.put(mCurrentCityName, mAreasDatas);
                                     mAreaDatasIdMap.put(cityId, mAreasIdDatas);
                                     // Uses the field areaId, not this method's city parameter.
                                     // The street lookup therefore follows the last confirmed or
                                     // profile area.
                                     getStreet(areaId);
                                 }
                             }

                             @Override
                             public void onBizFailure(Exception error, String msg) {
                                 super.onBizFailure(error, msg);
                                 toastCenter(msg);
                             }

                             @Override
                             public void onFinally(boolean isSuccess) {
                                 super.onFinally(isSuccess);
                                 dismissMyDialog();
                             }
                         });
    }

    /**
     * The parameter shadows the field areaId. The street ids are stored under the id actually
     * requested.
     */
    private void getStreet(final Long areaId) {
        showMyDialog();
        FindAreaBean findAreaBean = new FindAreaBean(areaId, "1");
        RequestParams params = RequestParamsEx.create(findAreaBean);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpMethod.POST, "http://www.mall.example/xinyunlian-app-ecom/app/member/findAreas.jhtml", params,
                         new ActionCallBackEx<AddressSecondAreaBean>(mContext, AddressSecondAreaBean.class) {

                             @Override
                             public void onBizSuccess(AddressSecondAreaBean obj) {
                                 // An empty result leaves the street maps untouched, so the street
                                 // field then reports that this area has no streets.
                                 if (obj == null || obj.size() == 0) {

                                 } else {
                                     int pLen = obj.size();
                                     String[] mStreetDatas = new String[pLen];
                                     Long[] mStreetIdDatas = new Long[pLen];

                                     for (int i = 0; i < pLen; i++) {
                                         mStreetDatas[i] = obj.get(i).getName();
                                         mStreetIdDatas[i] = obj.get(i).getId();
                                     }
                                     // Keyed by mCurrentAreaName and by the area id parameter. The
                                     // street click and both street dialogs require both entries.
                                     mStreetDatasMap.put(mCurrentAreaName, mStreetDatas);
                                     mStreetDatasIdMap.put(areaId, mStreetIdDatas);
                                 }
                             }

                             @Override
                             public void onBizFailure(Exception error, String msg) {
                                 super.onBizFailure(error, msg);
                                 toastCenter(msg);
                             }

                             @Override
                             public void onFinally(boolean isSuccess) {
                                 super.onFinally(isSuccess);
                                 dismissMyDialog();
                             }
                         });
    }

    /**
     * Builds all four levels from one nested tree. A node without children adds no entry for its
     * own name or id, so lookups for it return null. Name keys are shared across parents, so a
     * repeated name overwrites the earlier entry. An exception keeps whatever was already stored.
     */
    private void initAreaDatas(AddressSecondAreaBean addressSecondAreaBean) {
        try {
            if (addressSecondAreaBean == null || addressSecondAreaBean.isEmpty()) {
                return;
            }
            // 所有省
            int pLen = addressSecondAreaBean.size();
            mProvinceDatas = new String[pLen];
            mProvinceIds = new Long[pLen];

            for (int i = 0; i < pLen; i++) {
                mProvinceDatas[i] = addressSecondAreaBean.get(i).getName();
                mProvinceIds[i] = addressSecondAreaBean.get(i).getId();
                // 所有市
                List<AddressAreaBean> cAddressAreaBean = addressSecondAreaBean.get(i).getChildren();
                if (cAddressAreaBean == null || cAddressAreaBean.isEmpty() || cAddressAreaBean.size() == 0) {
                    continue;
                }
                int cLen = cAddressAreaBean.size();
                String[] mCitiesDatas = new String[cLen];
                Long[] mCitiesIdDatas = new Long[cLen];
                for (int j = 0; j < cLen; j++) {
                    mCitiesDatas[j] = cAddressAreaBean.get(j).getName();
                    mCitiesIdDatas[j] = cAddressAreaBean.get(j).getId();
                    // 所有区
                    List<AddressAreaBean> areaAddressAreaBean = cAddressAreaBean.get(j).getChildren();
                    if (areaAddressAreaBean == null || areaAddressAreaBean.isEmpty() || areaAddressAreaBean.size() == 0) {
                        continue;
                    }
                    int areaLen = areaAddressAreaBean.size();
                    String[] mAreasDatas = new String[areaLen];
                    Long[] mAreasIdDatas = new Long[areaLen];

                    for (int k = 0; k < areaLen; k++) {
                        mAreasDatas[k] = areaAddressAreaBean.get(k).getName();
                        mAreasIdDatas[k] = areaAddressAreaBean.get(k).getId();
                        // 所有街道
                        List<AddressAreaBean> streetAddressAreaBean = areaAddressAreaBean.get(k).getChildren();
                        if (streetAddressAreaBean == null || streetAddressAreaBean.isEmpty()
                            || streetAddressAreaBean.size() == 0) {
                            continue;
                        }
                        int streetLen = streetAddressAreaBean.size();
                        String[] mStreetDatas = new String[streetLen];
                        Long[] mStreetIdDatas = new Long[streetLen];

                        for (int l = 0; l < streetLen; l++) {
                            mStreetDatas[l] = streetAddressAreaBean.get(l).getName();
                            mStreetIdDatas[l] = streetAddressAreaBean.get(l).getId();
                        }

                        mStreetDatasMap.put(mAreasDatas[k], mStreetDatas);
                        mStreetDatasIdMap.put(mAreasIdDatas[k], mStreetIdDatas);
                    }

                    mAreaDatasMap.put(mCitiesDatas[j], mAreasDatas);
                    mAreaDatasIdMap.put(mCitiesIdDatas[j], mAreasIdDatas);
                }
                mCitiesDatasMap.put(mProvinceDatas[i], mCitiesDatas);
                mCitiesDatasIdMap.put(mProvinceIds[i], mCitiesIdDatas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建省市区选择的WheelView视图
     */
    private View createCityDialogView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.wheelcity_cities_layout, null);

        mProvince = (WheelView) contentView.findViewById(R.id.wheelcity_country);
        // Only the area wheel is left enabled, so province and city stay at the preselected
        // values.
        mProvince.setEnabled(false);
        mCity = (WheelView) contentView.findViewById(R.id.wheelcity_city);
        mCity.setEnabled(false);
        mArea = (WheelView) contentView.findViewById(R.id.wheelcity_ccity);

        mProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mProvinceDatas));

        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);
        mArea.addChangingListener(this);
        mProvince.setVisibleItems(5);
        mCity.setVisibleItems(5);
        mArea.setVisibleItems(5);
        // Preselects the saved province. Without a match the wheel keeps its default item.
        for (int i = 0; i < mProvinceIds.length; i++) {
            if (mProvinceIds[i].equals(provinceId)) {
                mProvince.setCurrentItem(i);
                break;
            }
        }
        // true makes the city and area wheels preselect cityId and areaId instead of the first
        // item.
        updateCities(true);
        return contentView;
    }

    private View createStreetDialogView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.wheel_street_layout, null);

        mStreet = (WheelView) contentView.findViewById(R.id.wheel_street);
        // The street list is looked up by area name, while updateStreet below uses the area id.
        mStreet.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mStreetDatasMap.get(mCurrentAreaName)));
        mStreet.addChangingListener(this);
        mStreet.setVisibleItems(5);
        updateStreet();
        return contentView;
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities(boolean hasSelect) {
        int pCurrent = mProvince.getCurrentItem();
        mCurrentProvinceName = mProvinceDatas[pCurrent];
        String[] cities = mCitiesDatasMap.get(mCurrentProvinceName);
        if (cities == null) {
            cities = new String[] { "" };
        }
        mCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
        // cityIds is looked up by provinceId and indexed in step with cities, so both arrays must
        // have the same length.
        Long[] cityIds = mCitiesDatasIdMap.get(provinceId);
        if (hasSelect) {
            // Each mismatch sets item 0 and a match stops the loop, so an unmatched id ends at the
            // first city.
            for (int i = 0; i < cities.length; i++) {
                if (cityIds[i].equals(cityId)) {
                    mCity.setCurrentItem(i);
                    break;
                } else {
                    mCity.setCurrentItem(0);
                }
            }
        } else {
            mCity.setCurrentItem(0);
        }
        updateAreas(hasSelect);
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas(boolean hasSelect) {
        int cCurrent = mCity.getCurrentItem();
        mCurrentCityName = mCitiesDatasMap.get(mCurrentProvinceName)[cCurrent];
        String[] areas = mAreaDatasMap.get(mCurrentCityName);

        if (areas == null) {
            areas = new String[] { "" };
        }
        mArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, areas));
        // Indexed in step with areas and looked up by cityId, not by the city on the wheel.
        Long[] areaIds = mAreaDatasIdMap.get(cityId);
        if (hasSelect) {
            for (int i = 0; i < areas.length; i++) {
                if (areaIds[i].equals(areaId)) {
                    mArea.setCurrentItem(i);
                    break;
                } else {
                    mArea.setCurrentItem(0);
                }
            }
        } else {
            mArea.setCurrentItem(0);
        }

    }

    private void updateStreet() {
        // Selects the saved street. An id of -1 after an area change matches nothing and leaves
        // the default item.
        Long[] streetIds = mStreetDatasIdMap.get(areaId);
        if (mStreet != null) {
            for (int i = 0; i < streetIds.length; i++) {
                if (streetIds[i].equals(streetId)) {
                    mStreet.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.synolix.xinyunlian.widget.wheel.OnWheelChangedListener#onChanged(com.synolix.xinyunlian.widget.
     * wheel.WheelView, int, int)
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Moving province or city resets the lower wheels to their first item. Area and street
        // values are read only when saving.
        if (wheel == mProvince) {
            updateCities(false);
        } else if (wheel == mCity) {
            updateAreas(false);
        } else if (wheel == mArea) {

        } else if (wheel == mStreet) {
            // The street name tracks the wheel live, but the saved id is read again on confirm.
            mCurrentStreetName = mStreetDatasMap.get(mCurrentAreaName)[newValue];

        }
    }

    private void showSelectDialog() {
        View view = createCityDialogView();
        MySelectAddressDialog dialog = new MySelectAddressDialog(mContext).builder().setView(view)
                                                                          .setNegativeButton("取消",
                                                                                             new OnClickListener() {

                                                                                                 @Override
                                                                                                 public void onClick(View v) {
                                                                                                 }
                                                                                             });
        dialog.setPositiveButton("保存", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ids are taken from the id maps at the wheel indices, relying on name and id
                // arrays sharing order.
                provinceId = mProvinceIds[mProvince.getCurrentItem()];
                cityId = mCitiesDatasIdMap.get(provinceId)[mCity.getCurrentItem()];
                areaId = mAreaDatasIdMap.get(cityId)[mArea.getCurrentItem()];

                String pArea = mProvinceDatas[mProvince.getCurrentItem()];
                String cArea = mCitiesDatasMap.get(pArea)[mCity.getCurrentItem()];
                // mCurrentAreaName must be set before getArea runs, because getStreet stores the
                // fetched streets under this name.
                mCurrentAreaName = mAreaDatasMap.get(cArea)[mArea.getCurrentItem()];

                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append(pArea + " ");
                sBuffer.append(cArea + " ");
                sBuffer.append(mCurrentAreaName);
                mEdtArea.setText(sBuffer.toString());
                // 区域变化时清空已选街道
                if (preAreaId == null ? areaId != null : !preAreaId.equals(areaId)) {
                    // The street text is cleared together with the id, so the blank-street check
                    // on save stops this -1 from being sent.
                    streetId = -1L;
                    mEdtStreet.setText("");
                    preAreaId = areaId;
                }
                // Refetches areas for the confirmed city, which chains into getStreet for the new
                // areaId. The street dialog finds streets only after that chain stores them.
                getArea(cityId);
            }
        });
        dialog.show();
    }

    private void showStreetSelectDialog() {
        View view = createStreetDialogView();
        MySelectAddressDialog2 dialog = new MySelectAddressDialog2(mContext).builder().setView(view)
                                                                            .setNegativeButton("取消",
                                                                                               new OnClickListener() {

                                                                                                   @Override
                                                                                                   public void onClick(View v) {

                                                                                                   }
                                                                                               });
        dialog.setPositiveButton("保存", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Id and name are read at the same wheel index from the maps for the current area.
                streetId = mStreetDatasIdMap.get(areaId)[mStreet.getCurrentItem()];
                mCurrentStreetName = mStreetDatasMap.get(mCurrentAreaName)[mStreet.getCurrentItem()];
                mEdtStreet.setText(mCurrentStreetName);
            }
        });
        dialog.show();
    }
}
