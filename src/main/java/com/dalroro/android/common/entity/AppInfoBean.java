/*
 * Collects Android build values, display size and app details read from string resources into one
 * holder. Most getters fill their field lazily on the first call while it is still null, from
 * Build constants or through getResource, and cache the result so later calls skip the lookup.
 * Setters overwrite a field directly, including with null, which re-enables the lazy fill on the
 * next get. The Context set in the constructor or through setContext is the only source for
 * resource strings and screen metrics.
 */
package com.dalroro.android.common.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dalroro.android.common.R;

/**
 * 保存App信息接囗业务entity
 */
public class AppInfoBean {

	private String	androidVersion;					// Android版本
	private String	kernelVersion;					// 内核版本
	private String	builderNumber;					// 编译号
	private String	firmwareConfiguationVersion;	// 固件配置版本
	private String	supportNetwork;					// 支持的网络
	private String	browserKernel;					// 浏览器内核/系统版本
	private String	lastCheckTime;					// 最后检查更新的时间

	private String	mobileBrandModel;				// 手机品牌/型号
	private String	mobileResolution;				// 手机分辨率
	private int		isTouch;						// 显示屏是否触屏

	private String	softwareName;					// 项目名称
	private String	softwareVersion;				// 项目版本
	private String	publishChannel;					// 发布渠道
	private String	appid;							// 站点ID

	private String	lastTime;						// 发布时间
	/**
	 * May be null; then getResource returns its fallback and getMobileResolution stays null.
	 */
	private Context	context;
	private String	appSn;

	public AppInfoBean(Context cxt) {
		context = cxt;
	}

	public String getAndroidVersion() {
		// A cached non-null value is kept, so a later setContext does not refresh it.
		if (androidVersion == null) {
			androidVersion = Build.VERSION.RELEASE;
		}
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public String getKernelVersion() {
		if (kernelVersion == null) {
			// Falls back to the empty string when there is no Context or the resource is empty.
			kernelVersion = this.getResource(R.string.kernelVersion, "");
		}
		return kernelVersion;
	}

	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}

	public String getBuilderNumber() {
		if (builderNumber == null) {
			builderNumber = this.getResource(R.string.builderNumber, "");
		}
		return builderNumber;
	}

	public void setBuilderNumber(String builderNumber) {
		this.builderNumber = builderNumber;
	}

	public String getFirmwareConfiguationVersion() {
		if (firmwareConfiguationVersion == null) {
			firmwareConfiguationVersion = this.getResource(
					R.string.firmwareConfiguationVersion, "");
		}
		return firmwareConfiguationVersion;
	}

	public void setFirmwareConfiguationVersion(String firmwareConfiguationVersion) {
		this.firmwareConfiguationVersion = firmwareConfiguationVersion;
	}

	public String getSupportNetwork() {
		if (supportNetwork == null) {
			supportNetwork = this.getResource(R.string.supportNetwork, "");
		}
		return supportNetwork;
	}

	public void setSupportNetwork(String supportNetwork) {
		this.supportNetwork = supportNetwork;
	}

	public String getBrowserKernel() {
		if (browserKernel == null) {
			browserKernel = this.getResource(R.string.browserKernel, "");
		}
		return browserKernel;
	}

	public void setBrowserKernel(String browserKernel) {
		this.browserKernel = browserKernel;
	}

	/**
	 * No lazy default: null until setLastCheckTime is called.
	 */
	public String getLastCheckTime() {
		return lastCheckTime;
	}

	public void setLastCheckTime(String lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	/**
	 * Only affects fields that are still null, since filled fields are never re-read.
	 */
	public void setContext(Context cxt) {
		context = cxt;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getSoftwareName() {
		if (softwareName == null) {
			softwareName = this.getResource(R.string.softwareName, "");
		}
		return softwareName;
	}

	public void setSoftwareName(String SoftwareName) {
		softwareName = SoftwareName;
	}

	public String getSoftwareVersion() {
		if (softwareVersion == null) {
			// "0.5" is used when the resource is empty or there is no Context.
			softwareVersion = this.getResource(R.string.softwareVersion, "0.5");
		}
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getPublishChannel() {
		if (publishChannel == null) {
			publishChannel = this.getResource(R.string.publishChannel,
					"www.publisher.example");
		}
		return publishChannel;
	}

	public void setPublishChannel(String publishChannel) {
		this.publishChannel = publishChannel;
	}

	public String getMobileBrandModel() {
		if (mobileBrandModel == null) {
			mobileBrandModel = Build.MODEL;
		}
		return mobileBrandModel;
	}

	public void setMobileBrandModel(String mobileBrandModel) {
		this.mobileBrandModel = mobileBrandModel;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getMobileResolution() {
		// Measured only when the Context is an Activity; otherwise null is returned and the check
		// repeats on the next call.
		if (mobileResolution == null && context != null
				&& context instanceof Activity) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindow().getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			int screenHeight = dm.heightPixels;
			int screenWidth = dm.widthPixels;
			// Height comes first, e.g. heightPixels 1920 and widthPixels 1080 give "1920*1080".
			mobileResolution = (new StringBuilder(String.valueOf(screenHeight)))
					.append("*").append(screenWidth).toString();
		}
		return mobileResolution;
	}

	/**
	 * Resolves a string resource id through the current Context and substitutes the given fallback
	 * when there is no Context or the string is empty.
	 */
	private String getResource(int key, String value) {
		String resour = null;
		if (context != null) {
			resour = context.getResources().getString(key);
		}
		// An empty resource string counts as missing, so the fallback is used.
		if (resour == null || resour.equals("")) {
			resour = value;
		}
		return resour;
	}

	public void setMobileResolution(String mobileResolution) {
		this.mobileResolution = mobileResolution;
	}

	public int getIsTouch() {
		// Zero counts as unset and becomes 1, so after setIsTouch(0) this getter still returns 1.
		if (isTouch == 0) {
			isTouch = 1;
		}
		return isTouch;
	}

	public void setIsTouch(int istouch) {
		isTouch = istouch;
	}

	public String getAppSn() {
		if (appSn == null) {
			// Falls back to "1" when the resource is empty or there is no Context.
			appSn = this.getResource(R.string.app_sn, "1");
		}
		return appSn;
	}

	public void setAppSn(String sn) {
		appSn = sn;
	}

}
