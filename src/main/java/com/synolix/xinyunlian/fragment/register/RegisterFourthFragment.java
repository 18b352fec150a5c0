/*
 * Runs one registration step that collects a shop's region, street, photo, owner name, shop name
 * and detailed address, then submits them. On start it fetches a four-level region tree (province,
 * city, district, street) from the server. It flattens the tree into name and id maps keyed by
 * parent, and uses ids saved in preferences to prefill the address labels. Two wheel dialogs read
 * and write the shared fields provinceId, cityId, areaId and streetId. Photo results arrive
 * through the activity's PhotoListener callback, and submit uploads the image as Base64 before
 * posting the form with the returned picture URL.
 */
package com.synolix.xinyunlian.fragment.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.PictureFullScreenActivity;
import com.synolix.xinyunlian.activity.RegisterActivity;
import com.synolix.xinyunlian.activity.RegisterFinishActivity;
import com.synolix.xinyunlian.base.fragment.BaseFragment;
import com.synolix.xinyunlian.been.net.RegisterInforRequest;
import com.synolix.xinyunlian.been.viewmodels.AddressAreaBean;
import com.synolix.xinyunlian.been.viewmodels.AddressSecondAreaBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.ActionSheetDialog;
import com.synolix.xinyunlian.utils.Base64Util;
import com.synolix.xinyunlian.utils.ClickOnUtil;
import com.synolix.xinyunlian.utils.CropImageUtil;
import com.synolix.xinyunlian.utils.MySelectAddressDialog;
import com.synolix.xinyunlian.utils.MySelectAddressDialog2;
import com.synolix.xinyunlian.utils.PictureUtil;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.widget.wheel.ArrayWheelAdapter;
import com.synolix.xinyunlian.widget.wheel.OnWheelChangedListener;
import com.synolix.xinyunlian.widget.wheel.WheelView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for every clickable view, the change listener for all four wheels,
 * and the host activity's photo listener, so camera and gallery results reach change().
 */
public class RegisterFourthFragment extends BaseFragment implements View.OnClickListener, OnWheelChangedListener, RegisterActivity.PhotoListener{
	/**
	 * Message codes for the handler: CANCLICK enables the commit button and CANTCLICK disables it
	 * while an upload or submit is in flight.
	 */
	static final private int CANCLICK =1;
	static final private int CANTCLICK =0;
	private ImageView mIbtnPhoto;
	private Button mBtnTakePhoto,mBtnCommit;
	private EditText mEdtShopName,mEdtOwnerName,mEdtDetailAddress;
	/**
	 * Full-size path of the chosen photo. Null means no photo yet, which blocks submit and selects
	 * the shorter action sheet in showSelectPicture().
	 */
	private String mCurrentPhotoPath;
	private String mCapturePhotoPath;//拍照中的大图, 拍照成功后才作为mCurrentPhotoPath
	/**
	 * Path of the compressed copy written by save(). When non-null it is preferred for upload and
	 * for the full-screen view; when null both fall back to mCurrentPhotoPath.
	 */
	private String mCurrentSmallPhotoPath;
	/**
	 * These wheels exist only after a dialog view is built, and mStreet stays null until the
	 * street dialog is first opened.
	 */
	private WheelView mProvince,mCity,mArea,mStreet;
	private TextView etAddress,etStreet,tvMFourth;
	private String mCurrentProvinceName;//当前省的名称
	/**
	 * Set in updateAreas() from the wheel positions, and null when the chosen province has no
	 * cities; the region dialog's Save button checks it before saving.
	 */
	private Long mCurrentCityId;//当前市的id
	private String mCurrentAreaName = "";//当前区的名称
	private String mCurrentStreetName = "";//当前街道的名称
	
	private TextView mTvLoading;
	//展示信息的集合 下面的key对应的都是key-value
	private Map<String, String[]> mCitiesDatasMap = new HashMap<String, String[]>();	
	private Map<Long, String[]> mAreaDatasMap = new HashMap<Long, String[]>();//按市id, 重名的市不互相覆盖
	private Map<Long, String[]> mStreetDatasMap = new HashMap<Long, String[]>();//按区id
	//ID的集合
	private Map<Long, Long[]> mCitiesDatasIdMap = new HashMap<Long, Long[]>();
	private Map<Long, Long[]> mAreaDatasIdMap = new HashMap<Long, Long[]>();
	private Map<Long, Long[]> mStreetDatasIdMap = new HashMap<Long, Long[]>();
	
	/**
	 * mProvinceIds[i] is the id of mProvinceDatas[i]. Both stay null until the region request
	 * returns a non-empty list, and onClick uses that to tell whether regions loaded.
	 */
	private String []mProvinceDatas;// 所有省
	private Long []mProvinceIds;
	
	private SharedPreferencesUtil spUtil;
	//省市区的常量值，为了向接口传
	private Long provinceId = -1L;
	private Long cityId = -1L;
	private Long areaId = -1L;
	/**
	 * District id at the last Save in the region dialog; when a new Save picks a different
	 * district, the chosen street is cleared.
	 */
	private Long preAreaId = -1L;
	/**
	 * District name used in the "no streets" toast; it is replaced when saved ids are restored or
	 * the region dialog is saved.
	 */
	private String aArea = "上城区";
	private Long streetId = -1L;
	
	private AddressAreaBean []provinceAreas;//省
	private AddressAreaBean [][]cityAreas;//市
	private AddressAreaBean [][][] countyAreas;//县
	
	public static final String NEW_SELECT_PIC = "com.synolix.xinyunlian.NEW_SELECT_PIC";
	
	public static File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	
	/**
	 * Commit-button enabling goes through this handler as messages, so network callbacks toggle
	 * the button by sending CANCLICK or CANTCLICK.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCLICK:
				mBtnCommit.setEnabled(true);
				break;
			case CANTCLICK:
				mBtnCommit.setEnabled(false);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected int getLayoutId() {
		return R.layout.activity_register_fourth;
	}

	@Override
	protected void initView(View v) {
		mEdtOwnerName = (EditText) v.findViewById(R.id.edt_shop_username);
		mEdtShopName = (EditText) v.findViewById(R.id.edt_shopname);
		mEdtDetailAddress = (EditText) v.findViewById(R.id.edt_shop_address);
		etAddress = (TextView)v.findViewById(R.id.et_select_address);
		etStreet = (TextView)v.findViewById(R.id.edt_shop_street);
		mIbtnPhoto = (ImageView) v.findViewById(R.id.iv_select_picture);
		mBtnTakePhoto = (Button) v.findViewById(R.id.btn_select_picture_take);
		mTvLoading =  (TextView)v.findViewById(R.id.tv_select_photo);
		mBtnCommit = (Button)v.findViewById(R.id.btn_register_fourth);
		// Gives the shop name field the initial focus.
		mEdtShopName.requestFocus();
	}

	@Override
	protected void initData() {
		((RegisterActivity)getActivity()).setPhotoListener(this);
		// Region ids from a past successful submit are kept in the area.xml preferences file.
		spUtil = new SharedPreferencesUtil(mContext, "area.xml");
		findAreas();
		
	}

	/**
	 * Loads the whole region tree with an empty-parameter POST and keeps the loading dialog up
	 * until the request finishes either way. On success it builds the lookup maps, then restores
	 * saved ids into the address and street labels.
	 */
	private void findAreas(){
		showMyDialog();
		com.lidroid.xutils.http.RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, "http://shop.example/app-ecom/app/register/findAreas.jhtml", params, new ActionCallBackEx<AddressSecondAreaBean>(mContext,AddressSecondAreaBean.class,getView()) {
					
			@Override
			public void onFinally(boolean isSuccess) {
				super.onFinally(isSuccess);
				dismissMyDialog();
			}
			
			@Override
			public void onBizFailure(Exception error, String msg) {
				super.onBizFailure(error, msg);
				toastCenter(msg);
			}


			@Override
			public void onBizSuccess(AddressSecondAreaBean obj) {
				
				// Saved ids are read before the maps are built; a province id of -1 is treated
				// below as nothing saved.
				provinceId = spUtil.getProvinceId();
				cityId = spUtil.getCityId();
				areaId = spUtil.getAreaId();
				streetId = spUtil.getStreetId();
				
				initAreaDatas(obj);
				// Each level's name is found by locating the saved id in its parent's id array and
				// reading the same index from the name array. Example: a saved cityId at index 2
				// of the province's city ids gives mCitiesDatasMap.get(provinceName)[2]. A level
				// whose id is not found contributes an empty name.
				if(provinceId!=-1){
					//如果保存了省市区的信息
					String provinceName = "";
					for (int i = 0; i < mProvinceIds.length; i++) {
						if(mProvinceIds[i].equals(provinceId)){
							String province = mProvinceDatas[i];
							provinceName = provinceName + province;
							break;
						}
					}
					String cityName = "";
					// City ids are looked up by province id, but the city names two lines below
					// are looked up by the province name just found.
					Long []cityIds = mCitiesDatasIdMap.get(provinceId);
					for (int i = 0; i < cityIds.length; i++) {
						if(cityIds[i].equals(cityId)){
							String city = mCitiesDatasMap.get(provinceName)[i];
							cityName = cityName + city;
							break;
						}
					}
					String areaName = "";
					Long []areaIds = mAreaDatasIdMap.get(cityId);
					for (int i = 0; i < areaIds.length; i++) {
						if(areaIds[i].equals(areaId)){
							String area = mAreaDatasMap.get(cityId)[i];
							areaName = areaName + area;
							break;
						}
					}
					String streetName = "";
					Long []streetIds = mStreetDatasIdMap.get(areaId);
					for (int i = 0; i < streetIds.length; i++) {
						if(streetIds[i].equals(streetId)){
							String street = mStreetDatasMap.get(areaId)[i];
							streetName = streetName + street;
							break;
						}
					}

					// The restored district name becomes aArea for later toasts. The address label
					// shows province, city and district separated by spaces, and the street label
					// shows the street alone.
					aArea = areaName;
					etAddress.setText(provinceName + " " + cityName + " " + areaName);
					etStreet.setText(streetName);
				}
			}

		});
	}

	/**
	 * Walks the four levels and fills parallel name/id arrays: provinces go into two fields, and
	 * each lower level goes into maps keyed by its parent (province name or id, city id, district
	 * id). A node with no children keeps its own name and id but gets no map entry, so later
	 * lookups under its key return null. Exceptions are printed and swallowed, which leaves
	 * whatever was filled so far.
	 */
	private void initAreaDatas(AddressSecondAreaBean addressSecondAreaBean)
	{
		try
		{
			// A null or empty response leaves mProvinceIds null, and onClick then reports that
			// there is no region data.
			if (addressSecondAreaBean != null&&!addressSecondAreaBean.isEmpty())
			{
				// 获取省份的个数
				int pLen = addressSecondAreaBean.size();
				mProvinceDatas = new String[pLen];
				mProvinceIds = new Long[pLen];
				// 每个省份含有的市个数
				int cLen;
				for (int i = 0; i < pLen; i++)
				{
					mProvinceDatas[i] =  addressSecondAreaBean.get(i).getName();
					mProvinceIds[i] = addressSecondAreaBean.get(i).getId();
					
					List<AddressAreaBean> cAddressAreaBean = addressSecondAreaBean.get(i).getChildren();
					// A province without children keeps its place in the province arrays but gets
					// no city entries, because the puts below are skipped.
					if (cAddressAreaBean == null||cAddressAreaBean.isEmpty()||cAddressAreaBean.size() == 0)
						continue;
					cLen = cAddressAreaBean.size();
					String[] mCitiesDatas = new String[cLen];
					Long[] mCitiesIdDatas = new Long[cLen];
					for (int j = 0; j < cLen; j++)
					{
						mCitiesDatas[j] = cAddressAreaBean.get(j).getName();
						mCitiesIdDatas[j] = cAddressAreaBean.get(j).getId();
						
						List<AddressAreaBean> areaAddressAreaBean = cAddressAreaBean.get(j).getChildren();
						if (areaAddressAreaBean == null||areaAddressAreaBean.isEmpty()||areaAddressAreaBean.size() == 0)
							continue;
						int areaLen = areaAddressAreaBean.size();
						String[] mAreasDatas = new String[areaLen];
						Long[] mAreasIdDatas = new Long[areaLen];
						for (int k = 0; k < areaLen; k++)
						{
							mAreasDatas[k] = areaAddressAreaBean.get(k).getName();
							mAreasIdDatas[k] = areaAddressAreaBean.get(k).getId();
							
							List<AddressAreaBean> streetAddressAreaBean = areaAddressAreaBean.get(k).getChildren();
							if (streetAddressAreaBean == null||streetAddressAreaBean.isEmpty()||streetAddressAreaBean.size() == 0)
								continue;
							int streetLen = streetAddressAreaBean.size();
							String[] mStreetDatas = new String[streetLen];
							Long[] mStreetIdDatas = new Long[streetLen];
							for (int l = 0; l < streetLen; l++)
							{
								mStreetDatas[l] = streetAddressAreaBean.get(l).getName();
								mStreetIdDatas[l] = streetAddressAreaBean.get(l).getId();
							}
							// Street arrays are stored under the district id, so a district's
							// streets can be found from areaId alone.
							mStreetDatasMap.put(mAreasIdDatas[k], mStreetDatas);
							mStreetDatasIdMap.put(mAreasIdDatas[k], mStreetIdDatas);
						}
						mAreaDatasMap.put(mCitiesIdDatas[j], mAreasDatas);
						mAreaDatasIdMap.put(mCitiesIdDatas[j], mAreasIdDatas);
					}
					// These puts come after the inner loops, so the deeper levels for this
					// province are already stored when its city arrays are added.
					mCitiesDatasMap.put(mProvinceDatas[i], mCitiesDatas);
					mCitiesDatasIdMap.put(mProvinceIds[i], mCitiesIdDatas);
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void initListener() {
		// The photo view and the take-photo button both open the same picture sheet.
		mIbtnPhoto.setOnClickListener(this);
		mBtnTakePhoto.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
		etAddress.setOnClickListener(this);
		etStreet.setOnClickListener(this);
	}
	
	/**
	 * 设置地区
	 * @return
	 */
	
	private View createCityDialogView(){
		// Inflates a three-wheel picker and binds this fragment as change listener on each wheel.
		// It then preselects the saved province and cascades into updateCities().
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.wheelcity_cities_layout, null);
		mProvince = (WheelView)contentView.findViewById(R.id.wheelcity_country);
		mCity = (WheelView)contentView.findViewById(R.id.wheelcity_city);
		mArea = (WheelView)contentView.findViewById(R.id.wheelcity_ccity);
		
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mProvinceDatas));
		mProvince.addChangingListener(RegisterFourthFragment.this);
		mCity.addChangingListener(RegisterFourthFragment.this);
		mArea.addChangingListener(RegisterFourthFragment.this);
		
		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		mArea.setVisibleItems(5);
		
		// Each non-matching pass sets index 0 and a match overrides it, so an unknown provinceId
		// ends on the first province.
		for (int i = 0; i < mProvinceIds.length; i++) {
			if(mProvinceIds[i].equals(provinceId)){
				mProvince.setCurrentItem(i);
				break;
			}else{
				mProvince.setCurrentItem(0);
			}
		}

		updateCities();
		return contentView;
	}
	
	private View createStreetDialogView(){
		// The street wheel lists the streets of the confirmed areaId, not the district currently
		// shown on a region wheel; onClick opens it only when that district has streets.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.wheel_street_layout, null);
		mStreet = (WheelView)contentView.findViewById(R.id.wheel_street);
		
		mStreet.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mStreetDatasMap.get(areaId)));
		mStreet.addChangingListener(RegisterFourthFragment.this);
		mStreet.setVisibleItems(5);
		
		// Moves the new wheel to the saved streetId if that id is among the district's streets.
		updateStreet();
		
		return contentView;
	}
	
	/**
	 * 更新城市
	 */
	private void updateCities(){
		// Reloads the city wheel for the province now shown on the province wheel; a province
		// without cities shows a single blank entry. The city wheel moves to the saved cityId when
		// present and to index 0 otherwise, then updateAreas() refreshes the district wheel to
		// match.
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProvinceName = mProvinceDatas[pCurrent];
		String[] cities = mCitiesDatasMap.get(mCurrentProvinceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
		// Ids are fetched by province id although names were fetched by name; both arrays came
		// from the same children list, so their indexes line up.
		Long []cityIds = mCitiesDatasIdMap.get(mProvinceIds[pCurrent]);//当前省的市
		if(cityIds!=null){
			for (int i = 0; i < cityIds.length; i++) {
				if(cityIds[i].equals(cityId)){
					mCity.setCurrentItem(i);
					break;
				}else{
					mCity.setCurrentItem(0);
				}
			}
		}
		updateAreas();
	}
	/**
	 * 更新区
	 */
	private void updateAreas(){
		// cCurrent indexes the current province's city id array. The mCurrentCityId set here is
		// what the Save button and onChanged use for district lookups. With no cities it becomes
		// null, the lookups return null, and the district wheel shows one blank item.
		int cCurrent = mCity.getCurrentItem();
		Long []cityIds = mCitiesDatasIdMap.get(mProvinceIds[mProvince.getCurrentItem()]);
		mCurrentCityId = cityIds == null ? null : cityIds[cCurrent];//该省没有市时为空
		String[] areas = mAreaDatasMap.get(mCurrentCityId);
		
		if (areas == null) {
			areas = new String[] { "" };
		}
		mArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, areas));
		Long []areaIds = mAreaDatasIdMap.get(mCurrentCityId);
		if(areaIds!=null){
			// Same preselection as the other wheels: index 0 unless the saved areaId appears among
			// this city's districts.
			for (int i = 0; i < areaIds.length; i++) {
				if(areaIds[i].equals(areaId)){
					mArea.setCurrentItem(i);
					break;
				}else{
					mArea.setCurrentItem(0);
				}
			}
		}
	}
	/**
	 * 更新街道
	 */
	private void updateStreet(){
		// Only repositions the street wheel to the saved streetId, since the adapter is set in
		// createStreetDialogView(). When nothing matches, the current item stays as it was.
		Long []streetIds = mStreetDatasIdMap.get(areaId);
		if(mStreet!=null){
			for (int i = 0; i < streetIds.length; i++) {
				if(streetIds[i].equals(streetId)){
					mStreet.setCurrentItem(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Dispatches by view id. The region label opens the region wheels only after regions loaded,
	 * and the street label needs a confirmed district that has streets. The photo view and photo
	 * button open the picture sheet, and commit validates the form before uploading.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.et_select_address:
			if(mProvinceIds == null){//地区没有取到
				toastCenter("暂无地区信息");
			}else{
				showSelectDialog();
			}
			break;
		case R.id.edt_shop_street:
			// The street picker depends on a confirmed district, and aArea names that district in
			// the message when it has no streets.
			if(areaId == -1){
				toastCenter("请选择省 市 区/县");
			}else if (mStreetDatasIdMap.get(areaId) == null ||mStreetDatasIdMap.get(areaId).length == 0 || mStreetDatasMap.get(areaId) == null || mStreetDatasMap.get(areaId).length == 0){
				toastCenter(aArea+"下暂无街道信息，请重新选择");
			}else{
				showStreetSelectDialog();
			}
			
			break;
		case R.id.btn_select_picture_take:
			showSelectPicture();
			break;
		case R.id.iv_select_picture:
			showSelectPicture();
			break;
		case R.id.btn_register_fourth:
			// Validation and upload run only when isDoubleClickQuickly() returns false.
			if(!ClickOnUtil.isDoubleClickQuickly()){
				  // Checks run in order and stop at the first failure with a toast: region label,
				  // district id, street, photo, then the trimmed text fields and emoji.
				  // uploadPicture() starts only when all of them pass.
				  if(TextUtils.isEmpty(etAddress.getText())){
                    toastCenter("请选择所在的省市区县");
                    break;
                }
                if(areaId == -1 ){
                    toastCenter("请选择所在的省市区县");
                    break;
                }
                if(streetId == -1 || TextUtils.isEmpty(etStreet.getText())){
                    toastCenter("请选择所在街道");
                    break;
                }

              if(mCurrentPhotoPath == null){
    			  	toastCenter("请拍照");
    			  	break;
    		  }
              String address = mEdtDetailAddress.getText().toString().trim();
              String name = mEdtOwnerName.getText().toString().trim();
              String shopName = mEdtShopName.getText().toString().trim();
              // Using return instead of break here ends onClick at once; either way nothing after
              // the switch runs.
              if(StringUtil.isBlank(name)){
                  toastCenter("请填写店主姓名");
                  return;
              }
              if(StringUtil.isBlank(shopName)){
                  toastCenter("请填写店铺名称");
                  return;
              }
              if(StringUtil.isBlank(address)){
                  toastCenter("请填写店铺地址");
                  return;
              }
              if(StringUtil.containsEmoji(address) || StringUtil.containsEmoji(name) || StringUtil.containsEmoji(shopName)){
                  toastCenter("不能输入表情");
                  return;
              }
  			// The text fields are read again in uploadInfo() after the image upload, so any edits
  			// made during the upload are what gets submitted.
  			uploadPicture();
			}
			

			break;

		default:
			break;
		}
	}
	/**
	 * Builds the region wheel view inside a dialog. The Cancel listener body is empty, and Save
	 * copies the wheel positions into the shared ids and the address label.
	 */
	private void showSelectDialog(){
		View view = createCityDialogView();
		MySelectAddressDialog dialog = new MySelectAddressDialog(mContext).builder()
				.setView(view)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			dialog.setPositiveButton("保存", new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// A null mCurrentCityId, or a city without districts, means no district
						// can be chosen, so nothing is saved and the dialog stays as it is.
						if (mAreaDatasIdMap.get(mCurrentCityId) == null) {//该省或市下没有区县
							toastCenter("该地区下暂无区县信息，请重新选择");
							return;
						}
						// Ids and names are read at the same wheel indexes from the parallel
						// arrays. Example: province index 3, city index 1 and district index 0
						// give cityId = mCitiesDatasIdMap.get(mProvinceIds[3])[1] and areaId =
						// mAreaDatasIdMap.get(cityId)[0].
						Long pId = mProvinceIds[mProvince.getCurrentItem()];
						Long cId = mCitiesDatasIdMap.get(pId)[mCity.getCurrentItem()];
						
						provinceId = pId;
						cityId = cId;
						areaId = mAreaDatasIdMap.get(cId)[mArea.getCurrentItem()];
						
						String pArea = mProvinceDatas[mProvince.getCurrentItem()];
						String cArea = mCitiesDatasMap.get(pArea)[mCity.getCurrentItem()];
						aArea = mAreaDatasMap.get(cId)[mArea.getCurrentItem()];
						
						StringBuffer sBuffer = new StringBuffer();
					    sBuffer.append(pArea + " ");
					    sBuffer.append(cArea + " ");
					    sBuffer.append(aArea);
					    etAddress.setText(sBuffer.toString());
					    // A different district makes the chosen street unusable, so streetId goes
					    // back to -1 and the street label is cleared; submit then asks for a
					    // street again.
					    if(preAreaId!= areaId){
					    	streetId = -1L;
					    	etStreet.setText("");
					    	preAreaId =  areaId;
					    }
					}
				});
		dialog.show();
	}
	
	/**
	 * Save takes the wheel's index into the arrays stored under the confirmed areaId for both the
	 * street id and the label text.
	 */
	private void showStreetSelectDialog(){
		View view = createStreetDialogView();
		MySelectAddressDialog2 dialog = new MySelectAddressDialog2(mContext).builder()
				.setView(view)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			dialog.setPositiveButton("保存", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						streetId = mStreetDatasIdMap.get(areaId)[mStreet.getCurrentItem()];
						mCurrentStreetName = mStreetDatasMap.get(areaId)[mStreet.getCurrentItem()];
						etStreet.setText(mCurrentStreetName);
						
					}
				});
		dialog.show();
	}
	/**
	 * Offers camera or gallery while no photo is set, and adds a full-screen preview option once a
	 * photo exists. Camera results come back to change() with request code 3 and gallery results
	 * with code 2.
	 */
	private void showSelectPicture() {
	
		tempFile = new File(Environment.getExternalStorageDirectory(),getPhotoFileName());
		if (mCurrentPhotoPath == null){
			new ActionSheetDialog(mContext).builder().setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.GRAY, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					takePhoto();
				}
			}).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.GRAY, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					mContext.startActivityForResult(CropImageUtil.gallery(),2);
				}
			}).show();
		} else{
			new ActionSheetDialog(mContext).builder().setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("查看大图", ActionSheetDialog.SheetItemColor.GRAY, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					Intent intent = new Intent(mContext,PictureFullScreenActivity.class);
					// The preview prefers the compressed copy and falls back to the full-size
					// path.
					intent.putExtra("INTENT_EXTRA_OBJECT", mCurrentSmallPhotoPath == null ? mCurrentPhotoPath : mCurrentSmallPhotoPath);
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				}
			}).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.GRAY, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					takePhoto();
				}
			}).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.GRAY, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					mContext.startActivityForResult(CropImageUtil.gallery(),2);
					
				}
			}).show();
		}
	}
	/**
	 * The pattern gives eight date digits, an underscore, six time digits and then ".jpg", so two
	 * calls within the same second produce the same name.
	 */
	private static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date)+".jpg";
	}
	
	  /**
	   * Disables commit, encodes the small image (or the full image when there is no small copy)
	   * as Base64, shows the progress bar and posts the image. The picture URL returned on success
	   * is passed to uploadInfo().
	   */
	  private void uploadPicture(){
		    
		    handler.sendEmptyMessage(CANTCLICK);
	    	String base64 = null;
	    	// An exception while encoding is printed and not rethrown, and the upload request is
	    	// still sent.
	    	try {
	    		if (mCurrentSmallPhotoPath != null) {
	    			base64= Base64Util.imgToBase64(mCurrentSmallPhotoPath);//small
				}else {
					base64= Base64Util.imgToBase64(mCurrentPhotoPath);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		    getView().findViewById(R.id.pb_uploading).setVisibility(View.VISIBLE);
		    mTvLoading.setText("上传中...");
		    
			com.lidroid.xutils.http.RequestParams params = RequestParamsEx.create(base64);
			HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
			 
			httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://shop.example/app-ecom/app/register/upload.jhtml", params, new ActionCallBackEx<String>(mContext,String.class) {
				
				@Override
				public void onFinally(boolean isSuccess) {
					// The progress bar is hidden whatever the outcome.
					super.onFinally(isSuccess);
					getView().findViewById(R.id.pb_uploading).setVisibility(View.GONE);
					
				}
				
				@Override
				public void onNetFailure(HttpException error, String msg) {
					// Network and business failures both re-enable commit so the user can retry.
					// Success keeps commit disabled until uploadInfo() finishes.
					super.onNetFailure(error, msg);
					handler.sendEmptyMessage(CANCLICK);
				}

				@Override
				public void onBizFailure(Exception error, String msg) {
					super.onBizFailure(error, msg);
					mTvLoading.setText("上传失败，请重试");
					handler.sendEmptyMessage(CANCLICK);
					
				}

				@Override
				public void onBizSuccess(String picUrl) {
					mTvLoading.setText("上传成功");
					uploadInfo(picUrl);
				}
			});
	    
	  }
	/**
	 * Submits the form with the uploaded picture URL, the confirmed area and street ids, and the
	 * phone number and password held in RegisterActivity's static fields.
	 */
	private void uploadInfo(String picUrl) {

		String address = mEdtDetailAddress.getText().toString().trim();
		String name = mEdtOwnerName.getText().toString().trim();
		String shopName = mEdtShopName.getText().toString().trim();

		RegisterInforRequest registerInforRequest = new RegisterInforRequest();
		registerInforRequest.setAddress(address);
		registerInforRequest.setAreaId(areaId);
		registerInforRequest.setPassword(RegisterActivity.password);
		registerInforRequest.setPhone(RegisterActivity.phoneNum);
		registerInforRequest.setUrl(picUrl);
		registerInforRequest.setName(name);
		registerInforRequest.setShopName(shopName);
		registerInforRequest.setStreetId(streetId);

		showMyDialog();
		com.lidroid.xutils.http.RequestParams params = RequestParamsEx
				.create(registerInforRequest);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();

		httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://shop.example/app-ecom/app/register/submit.jhtml", params,
				new ActionCallBackEx<String>(mContext, String.class) {

					@Override
					public void onBizSuccess(String obj) {
						// Ids are saved only after a successful submit, so the next visit prefills
						// this region. The finish screen then opens and the host activity closes.
						spUtil.setProvinceId(provinceId);
						spUtil.setCityId(cityId);
						spUtil.setAreaId(areaId);
						spUtil.setStreetId(streetId);
						
						startActivity(new Intent(mContext,
								RegisterFinishActivity.class));
						mContext.finish();
					};

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toastCenter(msg);
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						dismissMyDialog();
						// Commit is re-enabled on every outcome of the submit request.
						handler.sendEmptyMessage(CANCLICK);
					}

				});
	}

	/**
	 * A province change cascades through updateCities() into updateAreas(), and a city change
	 * refreshes only the districts. District and street changes just record the name at the new
	 * index, because ids are read from wheel positions when Save is pressed.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateAreas();
		} else if (wheel == mArea) {
			mCurrentAreaName =(mAreaDatasMap.get(mCurrentCityId))[newValue];
		}else if (wheel == mStreet) {
			mCurrentStreetName =(mStreetDatasMap.get(areaId))[newValue];
		}
	}

	/**
	 * Receives forwarded activity results, with the request and result codes packed as int extras.
	 * Code 3 is the camera: on cancel or error the capture file is deleted, and on success it
	 * becomes the current photo, is added to the gallery, shown and compressed. Code 2 is the
	 * gallery: the file path comes from the media DATA column, and a half-size decode, rotated by
	 * its stored orientation, is shown.
	 */
	@Override
	public void change(Intent intent) {
		int requestCode = intent.getIntExtra("requestCode", 0);
		int resultCode = intent.getIntExtra("resultCode", 0);
		if (requestCode == 3) {// 拍照
			if (resultCode != Activity.RESULT_OK) {// 取消以及异常
				PictureUtil.deleteTempFile(mCapturePhotoPath);
			} else {
				// mCapturePhotoPath was set by createImageFile() before the camera launched. It
				// becomes the current photo only on success, so a cancel keeps any earlier photo.
				mCurrentPhotoPath = mCapturePhotoPath;
				// 添加到相册
				PictureUtil.galleryAddPic(mContext,mCurrentPhotoPath);
				BitmapUtils bitmapUtils = new BitmapUtils(mContext);
				bitmapUtils.display(mIbtnPhoto, mCurrentPhotoPath);
				
				mIbtnPhoto.setVisibility(View.VISIBLE);
				mBtnTakePhoto.setVisibility(View.GONE);

				// 保存小图
				save();				
			}
		} else if(requestCode == 2) {// 选择相册
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = intent.getData();
				if(selectedImage != null){
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = mContext.getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					mCurrentPhotoPath = cursor.getString(columnIndex);
					// save() needs only the path, so it can run before the cursor is closed.
					save();
					cursor.close();
					
					BitmapFactory.Options opts = new BitmapFactory.Options();
			        // inSampleSize 2 decodes at half width and half height, a quarter of the
			        // pixels; for example 4000x3000 becomes 2000x1500.
			        opts.inSampleSize = 2;
			        Bitmap bitmap = CropImageUtil.rotateBitmap(
			        		CropImageUtil.readPicDegree(mCurrentPhotoPath),
			        		BitmapFactory.decodeFile(mCurrentPhotoPath,opts));
					
					mIbtnPhoto.setImageBitmap(bitmap);
					mIbtnPhoto.setVisibility(View.VISIBLE);
					mBtnTakePhoto.setVisibility(View.GONE);				
				}
			}
		}
	}
	  /** 
     * 保存小图
     */
    private void save(){
		// Writes a downscaled JPEG at quality 40 into the album directory as "small_" plus the
		// original name, so photo.jpg becomes small_photo.jpg. The path is recorded before writing
		// and reset to null if compress reports failure or anything throws, and uploads then fall
		// back to the full image.
		if (mCurrentPhotoPath != null) {
			try {
				File f = new File(mCurrentPhotoPath);
				Bitmap bm = PictureUtil.getSmallBitmap(mCurrentPhotoPath);
				File file = new File(PictureUtil.getAlbumDir(), "small_"+f.getName());
				mCurrentSmallPhotoPath = file.getAbsolutePath();
				FileOutputStream fos = new FileOutputStream(file);
				if (!bm.compress(Bitmap.CompressFormat.JPEG, 40, fos)) {
					mCurrentSmallPhotoPath = null;//小图没存成时上传大图
				}
			} catch (Exception e) {
				mCurrentSmallPhotoPath = null;//小图没存成时上传大图
			}
		}
    }
    /** 
     * 新建一个图片文件，并将其路径设为拍照中的大图无压缩的path
     */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException{
    	// Create an image file name
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Names the camera file "xinyunlian_" plus a timestamp in the album directory; recording
        // its path here lets change() find the picture later.
        String timeStamp = format.format(new Date());
        String imageFileName = "xinyunlian_" + timeStamp + ".jpg";
        File image = new File(PictureUtil.getAlbumDir(), imageFileName);
        mCapturePhotoPath = image.getAbsolutePath();
        return image;
    }
	/** 
     * 跳转至系统拍照页面
     */
	private void takePhoto(){
    	// Asks the camera app to write the full-size image into the new file. If createImageFile()
    	// throws, the trace is printed and no camera is launched.
    	Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	try {
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(createImageFile()));
	        takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        // The result comes back through the host activity with request code 3, which change()
	        // treats as a camera capture.
	        mContext.startActivityForResult(takePictureIntent, 3);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
