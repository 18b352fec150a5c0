/*
 * Collects the last registration inputs, a province, city and district picked on three linked
 * wheels plus a cropped photo, and then registers the account through two chained POST requests.
 * initData loads the area tree, and initAreaDatas flattens it into name and id arrays and maps
 * that the wheel callbacks and the save button read by index. A photo comes from the camera or the
 * gallery, goes through the system crop activity, and is written to tempFile, whose path becomes
 * capturePath. On commit the picture is sent as base64 first, and the returned url is then sent
 * with the area id, phone and password; success opens the finish screen and closes the
 * registration activities.
 */
package com.synolix.xinyunlian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.net.RegisterInforRequest;
import com.synolix.xinyunlian.been.viewmodels.AddressAreaBean;
import com.synolix.xinyunlian.been.viewmodels.AddressSecondAreaBean;
import com.synolix.xinyunlian.constant.Constants;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.ActionSheetDialog;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.Base64Util;
import com.synolix.xinyunlian.utils.ClickOnUtil;
import com.synolix.xinyunlian.utils.CropImageUtil;
import com.synolix.xinyunlian.utils.MySelectAddressDialog;
import com.synolix.xinyunlian.widget.wheel.ArrayWheelAdapter;
import com.synolix.xinyunlian.widget.wheel.OnWheelChangedListener;
import com.synolix.xinyunlian.widget.wheel.WheelView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class RegisterFourthActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Absolute path of tempFile once a cropped bitmap has been shown, and null before that or when
     * writing the JPEG fails. It decides which picture menu is offered and gates the commit
     * button.
     */
    private String capturePath;

    /**
     * Built at field initialisation, so the timestamped name is fixed for this activity instance;
     * both the camera output and the crop result go to this one file, so each new picture
     * overwrites the last.
     */
    private File tempFile = new File(Constants.PATH_ON_SD_CARD_OF_APP + "image/", getPhotoFileName());
    private TextView tvMFourth;
    private Button btnSelect;
    private EditText etAddress;
    private ImageButton mIbtnPhoto;
    private Button mBtnTakePhoto;
    private TextView mTvLoading;
    private Button mBtnCommit;

    private String mCurrentAreaName = "";
    /**
     * The four maps pair up: province name to city names, city id to district names, province id
     * to city ids, and city id to district ids. Each name array is index-aligned with its id
     * array, so one wheel position selects both a name and an id.
     */
    private Map<String, String[]> mCitiesDatasMap = new HashMap<String, String[]>();
    private Map<Long, String[]> mAreaDatasMap = new HashMap<Long, String[]>();
    private Map<Long, Long[]> mCitiesDatasIdMap = new HashMap<Long, Long[]>();
    private Map<Long, Long[]> mAreaDatasIdMap = new HashMap<Long, Long[]>();
    /**
     * Stays null until area data has been parsed, and onClick uses that to refuse opening the
     * address dialog.
     */
    private Long mProvinceIds[];
    private Long mCurrentCityId;
    private String mCurrentProvinceName;
    private String[] mProvinceDatas;
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mArea;
    private AddressAreaBean[] provinceAreas;
    private AddressAreaBean[][] cityAreas;
    private AddressAreaBean[][][] countyAreas;
    private String phoneNum;
    private String password;
    /**
     * -1 means no district has been saved yet; the commit check rejects it, and the save button
     * replaces it with a real district id.
     */
    private Long areaId = (long) -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_fourth;
    }

    @Override
    protected void initView() {
        etAddress = (EditText) findViewById(R.id.et_select_address);
        btnSelect = (Button) findViewById(R.id.btn_select_address);
        btnSelect.setVisibility(View.VISIBLE);
        mIbtnPhoto = (ImageButton) findViewById(R.id.iv_select_picture);
        mBtnTakePhoto = (Button) findViewById(R.id.btn_select_picture_take);
        mTvLoading = (TextView) findViewById(R.id.tv_select_photo);
        tvMFourth = (TextView) findViewById(R.id.tv_fourth_step);
        mBtnCommit = (Button) findViewById(R.id.btn_register_fourth);
    }

    @Override
    protected void initData() {
        // Registered with ApplicationUtil together with the other registration steps;
        // ApplicationUtil.exitRegister is called after a successful submit.
        ApplicationUtil.addRegisterActivity(this);
        // Phone and password arrive from the previous step's intent and are null if absent, which
        // the commit checks turn into a toast.
        phoneNum = getIntent().getStringExtra("phoneNum");
        password = getIntent().getStringExtra("password");
        setTitle("注册");
        setTitleLeftButton("");
        tvMFourth.setTextColor(getResources().getColor(R.color.top_menu_title_color));
        // The request is asynchronous, so the address dialog is unavailable until its success
        // callback has filled the arrays.
        findAreas();
    }

    /**
     * 查询地区
     */
    private void findAreas() {
        // The loading dialog is dismissed in onFinally, which runs after both success and failure.
        showMyDialog();
        RequestParams params = RequestParamsEx.create(null);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/ecom-app/app/register/findAreas.jhtml", params,
                new ActionCallBackEx<AddressSecondAreaBean>(this, AddressSecondAreaBean.class,
                        getWindow().getDecorView()) {
                    @Override
                    public void onBizSuccess(AddressSecondAreaBean obj) {
                        try {
                            initAreaDatas(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * 解析所有地区信息
     */
    private void initAreaDatas(AddressSecondAreaBean addressSecondAreaBean) {
        try {
            // A null or empty response returns early and leaves mProvinceIds null, so the address
            // button only shows a toast.
            if (addressSecondAreaBean == null || addressSecondAreaBean.isEmpty()) {
                return;
            }
            // Example: provinces P1 (id 1) with city C1 (id 10, districts D1 id 100 and D2 id 101)
            // and P2 (id 2) with no cities give mProvinceDatas [P1,P2], mProvinceIds [1,2],
            // mCitiesDatasMap {P1:[C1]}, mCitiesDatasIdMap {1:[10]}, mAreaDatasMap {10:[D1,D2]}
            // and mAreaDatasIdMap {10:[100,101]}.
            int pLen = addressSecondAreaBean.size();
            mProvinceDatas = new String[pLen];
            mProvinceIds = new Long[pLen];
            // 省级数据遍历
            for (int i = 0; i < pLen; i++) {
                mProvinceDatas[i] = addressSecondAreaBean.get(i).getName();
                mProvinceIds[i] = addressSecondAreaBean.get(i).getId();
                // 市级数据解析
                List<AddressAreaBean> cAddressAreaBean = addressSecondAreaBean.get(i).getChildren();
                // A province without cities stays in the arrays and is shown on the wheel, but it
                // gets no map entry, so updateCities shows a single blank city for it.
                if (cAddressAreaBean == null || cAddressAreaBean.isEmpty() || cAddressAreaBean.size() == 0) {
                    continue;
                }
                int cLen = cAddressAreaBean.size();
                String[] mCitiesDatas = new String[cLen];
                Long[] mCitiesIdDatas = new Long[cLen];
                for (int j = 0; j < cLen; j++) {
                    mCitiesDatas[j] = cAddressAreaBean.get(j).getName();
                    mCitiesIdDatas[j] = cAddressAreaBean.get(j).getId();
                    // 区级数据解析
                    List<AddressAreaBean> areaAddressAreaBean = cAddressAreaBean.get(j).getChildren();
                    // A city with no districts is still kept in mCitiesDatas, but it gets no entry
                    // in the district maps; the address dialog refuses to save it.
                    if (areaAddressAreaBean == null || areaAddressAreaBean.isEmpty()
                            || areaAddressAreaBean.size() == 0) {
                        continue;
                    }
                    int areaLen = areaAddressAreaBean.size();
                    String[] mAreasDatas = new String[areaLen];
                    Long[] mAreasIdDatas = new Long[areaLen];
                    for (int k = 0; k < areaLen; k++) {
                        mAreasDatas[k] = areaAddressAreaBean.get(k).getName();
                        mAreasIdDatas[k] = areaAddressAreaBean.get(k).getId();
                    }
                    // Districts are keyed by city id, as a city name can repeat under two provinces;
                    // cities are keyed by the province name, which does not repeat.
                    mAreaDatasMap.put(mCitiesIdDatas[j], mAreasDatas);
                    mAreaDatasIdMap.put(mCitiesIdDatas[j], mAreasIdDatas);

                }
                // These puts run only for provinces that have at least one city, after all of
                // their cities have been processed.
                mCitiesDatasMap.put(mProvinceDatas[i], mCitiesDatas);
                mCitiesDatasIdMap.put(mProvinceIds[i], mCitiesIdDatas);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void handleDatas(AddressSecondAreaBean addressSecondAreaBean) {
        if (addressSecondAreaBean == null || addressSecondAreaBean.size() <= 0) {
            return;
        }

        int provinceCount = addressSecondAreaBean.size();
        mProvinceDatas = new String[provinceCount];
        provinceAreas = new AddressAreaBean[provinceCount];
        cityAreas = new AddressAreaBean[provinceCount][30];
        countyAreas = new AddressAreaBean[provinceCount][100][200];

        for (int i = 0; i < provinceCount; i++) {
            provinceAreas[i] = addressSecondAreaBean.get(i);
        }
        provinceAreas[1] = addressSecondAreaBean.get(0);
        provinceAreas[2] = addressSecondAreaBean.get(0);
        if (provinceAreas != null && provinceAreas.length > 0) {
            for (int i = 0, len = provinceAreas.length; i < len; i++) {
                int cityCount = provinceAreas[i].getChildren().size();
                if (cityCount != 0) {
                    for (int j = 0; j < cityCount; j++) {
                        cityAreas[i][j] = provinceAreas[i].getChildren().get(j);
                    }
                }
            }
        }
        if (cityAreas != null && cityAreas.length > 0) {

            for (int i = 0, len = provinceAreas.length; i < len; i++) {
                for (int j = 0, jlen = cityAreas.length; j < jlen; j++) {
                    int klen = cityAreas[i][j].getChildren().size();
                    if (klen != 0) {
                        for (int k = 0; k < klen; k++) {
                            countyAreas[i][j][k] = cityAreas[i][j].getChildren().get(k);
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void initListener() {
        // All four clickable views go to the same onClick, which tells them apart by view id.
        btnSelect.setOnClickListener(this);
        mIbtnPhoto.setOnClickListener(this);
        mBtnTakePhoto.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
    }

    /**
     * Inflates fresh wheels each time the dialog opens, so mProvince, mCity and mArea always refer
     * to the wheels of the latest dialog; the province wheel starts at index 0.
     */
    private View createCityDialogView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout, null);

        mProvince = (WheelView) contentView.findViewById(R.id.wheelcity_country);
        mCity = (WheelView) contentView.findViewById(R.id.wheelcity_city);
        mArea = (WheelView) contentView.findViewById(R.id.wheelcity_ccity);

        mProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));

        // The activity listens to all three wheels, and onChanged tells them apart by identity.
        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);
        mArea.addChangingListener(this);

        mProvince.setVisibleItems(5);
        mCity.setVisibleItems(5);
        mArea.setVisibleItems(5);
        // Fills the city and district wheels for the initial province; without this call both
        // would stay empty until the province wheel moved.
        updateCities();
        return contentView;

    }

    /**
     * 根据省市区更新市、区数据
     */
    private void updateCities() {
        int pCurrent = mProvince.getCurrentItem();
        mCurrentProvinceName = mProvinceDatas[pCurrent];
        String[] cities = mCitiesDatasMap.get(mCurrentProvinceName);
        // The one-blank-entry fallback keeps the city wheel non-empty for a province without
        // cities; updateAreas then finds no city ids and sets mCurrentCityId to null.
        if (cities == null) {
            cities = new String[] { "" };
        }
        mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // Reset to 0 so the city index stays inside the new province's array, which may be shorter
        // than the previous one.
        mCity.setCurrentItem(0);

        updateAreas();
    }

    private void updateAreas() {
        int cCurrent = mCity.getCurrentItem();
        // Looks up the city ids of the province on the wheel; the selected index is read from
        // mCity, which was just reset to 0 when the province changed. A province without cities
        // leaves no current city.
        Long[] cityIds = mCitiesDatasIdMap.get(mProvinceIds[mProvince.getCurrentItem()]);
        // With the example data, province id 1 and city index 0 give mCurrentCityId 10 and the
        // districts [D1,D2]; for province id 2 the lookup returns null, and a HashMap lookup with
        // a null key that was never stored also returns null, so the district wheel gets one blank
        // entry.
        mCurrentCityId = cityIds == null ? null : cityIds[cCurrent];
        String[] areas = mAreaDatasMap.get(mCurrentCityId);

        if (areas == null) {
            areas = new String[] { "" };
        }
        mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        // Reset so that the district index always falls inside the current city's array.
        mArea.setCurrentItem(0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_select_address:
            // Null here means the area response has not arrived yet, came back empty or failed.
            if (mProvinceIds == null) {// 地区没有取到
                toastCenter("暂无地区信息");
            } else {
                showSelectDialog();
            }
            break;
        // The button and the image open the same menu; its items depend on whether capturePath is
        // set.
        case R.id.btn_select_picture_take:
            showSelectPicture();
            break;
        case R.id.iv_select_picture:
            showSelectPicture();
            break;
        case R.id.btn_register_fourth:
            // A tap that ClickOnUtil reports as a quick double click is ignored.
            if (!ClickOnUtil.isDoubleClickQuickly()) {
                // The checks run in order: address text, a saved areaId, phone, then password; the
                // first one that fails shows a toast and nothing is sent.
                if (TextUtils.isEmpty(etAddress.getText())) {
                    toastCenter("请选择所在的省市区县");
                } else if (areaId == -1) {
                    toastCenter("请选择所在的省市区县");
                } else if (phoneNum == null || phoneNum.isEmpty()) {
                    toastCenter("电话号码不能为空");
                } else if (password == null || password.isEmpty()) {
                    toastCenter("密码不能为空");
                } else {
                    // Registration runs in two steps: the picture is uploaded first, and the info
                    // is submitted only from its success callback with the returned picture url.
                    uploadPicture();
                }
            }
            break;
        default:
            break;

        }
    }

    private void showSelectDialog() {

        // A new wheel view is built on every open, so the wheels start again at the first
        // province.
        View view = createCityDialogView();
        MySelectAddressDialog dialog = new MySelectAddressDialog(this).builder().setView(view)
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.setPositiveButton("保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both a province without cities (mCurrentCityId null) and a city without
                // districts give null here, so saving is refused with a toast and areaId keeps its
                // old value.
                if (mAreaDatasIdMap.get(mCurrentCityId) == null) {// 该省或市下没有区县
                    toastCenter("该地区下暂无区县信息，请重新选择");
                    return;
                }
                // Ids are read again from the current wheel positions; with the example data,
                // province index 0 gives id 1, city index 0 gives 10, and district index 1 gives
                // areaId 101.
                Long pId = mProvinceIds[mProvince.getCurrentItem()];
                Long cId = mCitiesDatasIdMap.get(pId)[mCity.getCurrentItem()];
                areaId = mAreaDatasIdMap.get(cId)[mArea.getCurrentItem()];

                // Names come from the same indices and are joined without separators, for example
                // P1C1D2, which becomes the text of the address field.
                String pArea = mProvinceDatas[mProvince.getCurrentItem()];
                String cArea = mCitiesDatasMap.get(pArea)[mCity.getCurrentItem()];
                String aArea = mAreaDatasMap.get(cId)[mArea.getCurrentItem()];

                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append(pArea);
                sBuffer.append(cArea);
                sBuffer.append(aArea);

                etAddress.setText(sBuffer.toString());
                // Commit is enabled only if a picture has also been written; sentPicToNext checks
                // the same two conditions from its side.
                mBtnCommit.setEnabled(capturePath != null);
            }

        });
        dialog.show();

    }

    private void showSelectPicture() {
        // Without a picture, the menu offers camera and gallery; once one exists, a full-screen
        // view is added in front of them.
        if (capturePath == null) {
            new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Request codes used by onActivityResult: 3 for the camera, which
                            // writes to tempFile's uri; 2 for the gallery; 1 for the crop.
                            startActivityForResult(CropImageUtil.capture(Uri.fromFile(tempFile)), 3);
                        }
                    }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivityForResult(CropImageUtil.gallery(), 2);
                        }
                    }).show();
        } else {
            new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("查看大图", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The full-screen activity receives the path of the saved file, not
                            // the bitmap.
                            Intent intent = new Intent(mContext, PictureFullScreenActivity.class);
                            intent.putExtra("INTENT_EXTRA_OBJECT", capturePath);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivityForResult(CropImageUtil.capture(Uri.fromFile(tempFile)), 3);
                        }
                    }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivityForResult(CropImageUtil.gallery(), 2);
                        }
                    }).show();
        }
    }

    /**
     * 获取返回的图片信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, are ignored, so the previous picture and
        // capturePath stay as they were.
        if (resultCode == RESULT_OK) {
            // 拍照得到图片
            if (requestCode == 3) {
                // The camera photo is read back from the same tempFile uri that was given to
                // capture, so the returned intent is not used.
                startPhotoZoom(Uri.fromFile(tempFile));
            }
            // 相册选择图片
            else if (requestCode == 2) {
                if (data != null) {
                    // The gallery result carries the chosen image's uri in the intent data.
                    startPhotoZoom(data.getData());
                }

            }
            // 裁剪得到图片
            else if (requestCode == 1) {
                if (data != null) {
                    // The crop was asked to return its data, so the bitmap arrives in the extras
                    // under the key "data".
                    sentPicToNext(data);
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 1:1 crop scaled to 300x300 and returned inside the
        // result intent under request code 1.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);// 取消面部识别
        startActivityForResult(intent, 1);
    }

    /**
     * 保存裁剪的图片
     */
    private void sentPicToNext(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            if (photo == null) {
                mIbtnPhoto.setImageResource(R.drawable.ic_launcher);
            } else {
                mIbtnPhoto.setVisibility(View.VISIBLE);
                mBtnTakePhoto.setVisibility(View.GONE);
                mIbtnPhoto.setImageBitmap(photo);
                // capturePath is set before the file is written and is reset to null if compress
                // reports failure.
                capturePath = tempFile.getAbsolutePath();
            }
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // 相册的照片先于拍照时, 图片目录还未建立
                tempFile.getParentFile().mkdirs();
                // Writes the bitmap as a JPEG at quality 100 over tempFile, replacing any earlier
                // picture.
                if (!photo.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(tempFile))) {
                    capturePath = null;
                }
                // Commit is enabled only when the picture was written and an address text already
                // exists, mirroring the check done when the address is saved.
                mBtnCommit.setEnabled(capturePath != null && !"".equals(etAddress.getText().toString().trim()));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /* 用时间戳使文件名称不重复 */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quotes make IMG a literal, giving names of the form IMG_yyyyMMdd_HHmmss.jpg at
        // one-second resolution.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private void uploadPicture() {
        String base64 = null;
        try {
            // Reads the file that sentPicToNext wrote; if encoding throws, the error is only
            // logged and base64 stays null when it is passed to RequestParamsEx.create.
            base64 = Base64Util.imgToBase64(capturePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress bar stays visible while the upload runs and is hidden again in onFinally
        // after either outcome.
        findViewById(R.id.pb_uploading).setVisibility(View.VISIBLE);
        mTvLoading.setText("上传中...");

        RequestParams params = RequestParamsEx.create(base64);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/ecom-app/app/register/upload.jhtml", params, new ActionCallBackEx<String>(this,
                String.class) {

            @Override
            public void onBizSuccess(String picUrl) {
                mTvLoading.setText("上传成功，待审核");
                // The submit request starts only here, so the account is registered only after the
                // picture upload has succeeded.
                uploadInfo(picUrl);
            }

            @Override
            public void onBizFailure(Exception error, String msg) {
                super.onBizFailure(error, msg);
                // After a failure nothing is submitted, and tapping commit again repeats the whole
                // upload.
                mTvLoading.setText("上传失败，请重试");
            }

            @Override
            public void onFinally(boolean isSuccess) {
                super.onFinally(isSuccess);
                findViewById(R.id.pb_uploading).setVisibility(View.GONE);
            }
        });
    }

    private void uploadInfo(String picUrl) {
        // The dialog is dismissed in onFinally after either outcome of the submit.
        showMyDialog();
        // 使用java bean方式传递参数
        RegisterInforRequest registerInforRequest = new RegisterInforRequest();
        // The address text is not sent; the location is given only by areaId.
        registerInforRequest.setAddress(null);
        registerInforRequest.setAreaId(areaId);
        registerInforRequest.setPassword(password);
        registerInforRequest.setPhone(phoneNum);
        registerInforRequest.setUrl(picUrl);

        RequestParams params = RequestParamsEx.create(registerInforRequest);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://app.shop.example/ecom-app/app/register/submit.jhtml", params,
                new ActionCallBackEx<String>(this, String.class) {

                    @Override
                    public void onBizSuccess(String obj) {
                        // On success the finish screen, which signs in RegisterActivity.phoneNum,
                        // is opened before the registration activities are closed.
                        RegisterActivity.phoneNum = phoneNum;
                        startActivity(new Intent(RegisterFourthActivity.this, RegisterFinishActivity.class));
                        ApplicationUtil.exitRegister();
                    }

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        super.onBizFailure(error, msg);
                        // On failure the activities stay open, so the user can correct the data
                        // and commit again.
                        toastCenter(msg);
                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        super.onFinally(isSuccess);
                        dismissMyDialog();
                    }
                });

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // All three wheels share this listener: a province change rebuilds the cities and
        // districts, a city change rebuilds only the districts.
        if (wheel == mProvince) {
            updateCities();
        } else if (wheel == mCity) {
            updateAreas();
        } else if (wheel == mArea) {
            // A district change needs no rebuild; only the name at the new index is recorded.
            mCurrentAreaName = mAreaDatasMap.get(mCurrentCityId)[newValue];
        }

    }

}
