/*
 * Drives a shared loading panel: spinner, tip text, an error image and a retry button. One
 * constructor looks the views up in an Activity and the other in a given View; both read the same
 * string resources and then call init. Callers call inLoading when a request starts and
 * loadingDone or shutdownLoading when it ends. Success hides the whole panel; failure shows the
 * message and retry controls.
 */
package com.dalroro.android.common;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalroro.android.common.utils.StringUtils;

/**处理页面刷新问题的类，把几个状态都集合到这个里面来
 *
 */
public class ProgressWindow {
	private LinearLayout progressBarLayout;
	private TextView progressTipsTxt;
	private Button progressRetryBtn;
	private ImageView imageTip;
	private ProgressBar progressBar;
	
	private View parentView;
	private Activity mAct;
	private String progressTip;
	private String retryBtnName;
	
	/**
	 * Public so callers can pass one of these texts as the failure message.
	 */
	public String notResult;
	public String loadError;
	public String netError;
	private View.OnClickListener clickListener;
	
    public ProgressWindow(Activity context,View.OnClickListener onClick){
    	mAct=context;
    	this.clickListener=onClick;
        progressTip=mAct.getResources().getString(R.string.progressTip);
        retryBtnName=mAct.getResources().getString(R.string.progress_retryBtnName);
        notResult=mAct.getResources().getString(R.string.progress_notResult);
        loadError=mAct.getResources().getString(R.string.progress_loadError);
        netError=mAct.getResources().getString(R.string.progress_netError);
    	init();
    }
	
    /**在指定的View中查找控件的构造函数*/
	public ProgressWindow(View v,View.OnClickListener onClick){
		parentView=v;
		this.clickListener=onClick;

        progressTip=parentView.getResources().getString(R.string.progressTip);
        retryBtnName=parentView.getResources().getString(R.string.progress_retryBtnName);
        notResult=parentView.getResources().getString(R.string.progress_notResult);
        loadError=parentView.getResources().getString(R.string.progress_loadError);
        netError=parentView.getResources().getString(R.string.progress_netError);
		init();
	}
	
	private void init(){
		// mAct is only set by the Activity constructor, so a null mAct means parentView holds the
		// panel.
		if(mAct!=null){
			if(progressBarLayout==null)
				progressBarLayout = ((LinearLayout) mAct.findViewById(R.id.tipsLayout));
			if(progressBar==null)
			progressBar = (ProgressBar) mAct.findViewById(R.id.progressBar1);
			if(progressTipsTxt==null)
			progressTipsTxt = (TextView) mAct.findViewById(R.id.progressTips);
			if(imageTip==null)
			imageTip=(ImageView) mAct.findViewById(R.id.progressImgTip);
			if(progressRetryBtn==null)
			progressRetryBtn = (Button) mAct.findViewById(R.id.progressRetryBtn);
		}else{
			if(progressBarLayout==null)
			progressBarLayout = ((LinearLayout) parentView.findViewById(R.id.tipsLayout));
			if(progressBar==null)
			progressBar = (ProgressBar) parentView.findViewById(R.id.progressBar1);
			if(progressTipsTxt==null)
			progressTipsTxt = (TextView) parentView.findViewById(R.id.progressTips);
		
			if(imageTip==null)
				imageTip = (ImageView) parentView.findViewById(R.id.progressImgTip);
			if(progressRetryBtn==null)
				progressRetryBtn = (Button) parentView.findViewById(R.id.progressRetryBtn);				
		}
		progressTipsTxt.setText(progressTip);
		progressRetryBtn.setText(retryBtnName);
		// The error image takes the retry button's id, so a shared listener that switches on getId
		// treats both the same.
		imageTip.setId(R.id.progressRetryBtn);
		if(clickListener!=null){
			progressRetryBtn.setOnClickListener(clickListener);
			imageTip.setOnClickListener(clickListener);
		}
				
	}
	public void hideProgressBar() {
		progressBarLayout.setVisibility(View.GONE);
	}
	
	public LinearLayout getProgressBarLayout(){
		return progressBarLayout;
	}

	/**进入正在加载状态*/
	public synchronized void inLoading(){
		imageTip.setVisibility(View.GONE);
		progressRetryBtn.setVisibility(View.GONE);
		progressTipsTxt.setText(progressTip);
		progressBar.setVisibility(View.VISIBLE);
		progressBarLayout.setVisibility(View.VISIBLE);		
	}
	
	/**设置加载状态提示*/
	public void setLoadingText(String msg){
		progressTipsTxt.setText(msg);
	}
	
	/**取消加载状态*/
	public void shutdownLoading(boolean success,String msg,int visibilityReb){
		loadingDone(success, msg,visibilityReb);
	}

	/**加载完成之后的处理*/
	public void loadingDone(boolean success,String msg){
		loadingDone(success, msg,View.VISIBLE);
	}
	/**加载完成之后的处理
	 * 
	 * */
	private synchronized void loadingDone(boolean success,String msg,int visReb){		
		progressBar.setVisibility(View.GONE);
		if(!success){
			progressBarLayout.setVisibility(View.VISIBLE);
			if(StringUtils.isEmpty(msg))
				progressTipsTxt.setText(loadError);
			else
			progressTipsTxt.setText(msg);
			imageTip.setVisibility(visReb);
			progressRetryBtn.setVisibility(visReb);
		}else{
			progressBarLayout.setVisibility(View.GONE);			
		}
	}
	
}
