package com.android.core.ui.view.loading;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.entry.Static;
import com.android.core.util.NetUtil;
import com.android.core.util.StrUtil;
import com.android.corelib.R;

/**
 * 通用进度加载层 Feature: 统一取消屏蔽网络请求等待的UI样式
 */
public class CommonLoadView extends LinearLayout implements View.OnClickListener {

	/**
	 * 无数据标志图标的类型
	 */
	public enum NODATAICON {
		/**
		 * 无
		 */
		NOICON,
		/**
		 * 笑脸
		 */
		FACEICON;
	}

	/* logo图标 */
	private View tipLoading, tipReload, root;
	private ImageView tipNoIcon;
	/* logo描述 */
	private TextView tipTxt;
	/* logo描述文字默认信息 */
	private String noDataStr;
	/* 是否显示Logo */
	private boolean logoVisible = true;
	/* 加载监听器 */
	private CommonLoadListener loadListener;

	/*
	 * 加载失败的情况下，点击才会重新加载
	 */
	private boolean isFail = false;

	public CommonLoadView(Context context) {
		super(context);
		init(context);
	}

	public CommonLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(11)
	public CommonLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param color
	 *            背景颜色
	 * @return void
	 */
	public void setBackgroud(int color) {
		root.setBackgroundColor(color);
	}

	private void init(Context context) {
		View view = Static.INFLATER.inflate(R.layout.loading_layout, null);
		tipLoading = view.findViewById(R.id.tipLoading);
		tipReload = view.findViewById(R.id.tipReLoadLogo);
		tipReload.setVisibility(View.GONE);
		tipNoIcon = (ImageView) view.findViewById(R.id.tipNoLogo);
		tipTxt = (TextView) view.findViewById(R.id.tip_text);
		root = view.findViewById(R.id.load_root);
		LinearLayout.LayoutParams layoutParam = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
		addView(view, layoutParam);
		setOnClickListener(this);
		logoVisible = true;
	}

	/**
	 * 设置加载监听器
	 * 
	 * @param loadListener
	 *            监听器
	 * @return void
	 */
	public void setCommonLoadListener(CommonLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * 设置无数据时显示的文字信息
	 * 
	 * @param resId
	 *            字符串资源id
	 * @return void
	 */
	public void setNoDataStr(int resId) {
		noDataStr = Static.CONTEXT.getResources().getString(resId);
	}

	/**
	 * 设置无数据时显示的文字信息
	 * 
	 * @param noDataStr
	 *            文字信息
	 * @return void
	 */
	public void setNoDataStr(String noDataStr) {
		this.noDataStr = noDataStr;
	}

	/**
	 * 是否显示Logo图标
	 * 
	 * @param logoVisible
	 *            true：显示 false：不显示
	 * @return void
	 */
	public void setLogoVisible(boolean logoVisible) {
		this.logoVisible = logoVisible;
	}

	/**
	 * 设置loading状态语言文字颜色
	 * 
	 * @param color
	 * @return void
	 */
	public void setTextColor(int color) {
		if (tipTxt != null)
			tipTxt.setTextColor(color);
	}

	/**
	 * 设置空数据显示logo的类型
	 * 
	 * @param nodataicon
	 *            类型
	 * @return void
	 */
	public void setNoDataIcon(NODATAICON nodataicon) {
		// 不显示Logo
		if (nodataicon == NODATAICON.NOICON) {
			logoVisible = false;
			tipNoIcon.setVisibility(View.GONE);

		}
		// 显示笑脸Logo
		else if (nodataicon == NODATAICON.FACEICON) {
			logoVisible = true;
			tipNoIcon.setBackgroundResource(R.drawable.loading_noshow);

		}

	}

	/**
	 * 开始加载
	 * 
	 * @return void
	 */
	public void startLoad() {
		tipReload.setVisibility(View.GONE);
		tipNoIcon.setVisibility(View.GONE);
		tipTxt.setVisibility(View.VISIBLE);
		tipTxt.setText(R.string.loading_progress_view_text);
		tipLoading.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 设置加载失败原因
	 * 
	 * @param reason
	 * @return void
	 */
	public void setFailReason(String reason) {
		tipTxt.setVisibility(View.VISIBLE);
		tipTxt.setText(reason);
	}

	/**
	 * 加载失败
	 * 
	 * @return void
	 */
	public void loadFail() {
		isFail = true;
		tipLoading.setVisibility(View.GONE);// 隐藏加载进度
		tipNoIcon.setVisibility(View.GONE);
		tipTxt.setVisibility(View.VISIBLE);
		if (NetUtil.isNetworkEnabled()) {
			tipTxt.setText(R.string.tip_network_overtime);
		} else {
			tipTxt.setText(R.string.tip_network_error);
		}
		if (logoVisible) {
			tipReload.setVisibility(View.VISIBLE);
		}
		setVisibility(View.VISIBLE);

	}

	/**
	 * 设置无数据时显示的文字
	 * 
	 * @return void
	 */
	public void noData() {
		tipLoading.setVisibility(View.GONE);// 隐藏加载进度
		tipReload.setVisibility(View.GONE);
		if (logoVisible) {
			tipNoIcon.setVisibility(View.VISIBLE);
		} else {
			tipNoIcon.setVisibility(View.GONE);
		}

		tipTxt.setVisibility(View.VISIBLE);
		if (StrUtil.isNotBlank(noDataStr)) {
			tipTxt.setText(noDataStr);
		} else {
			tipTxt.setText(R.string.loading_no_data);
		}

		setVisibility(View.VISIBLE);

	}

	/**
	 * 设置无数据时显示的文字
	 * 
	 * @param text
	 *            文字信息
	 * @param isShowIcon
	 *            是否显示Logo
	 * @return void
	 */
	public void noData(String text, boolean isShowIcon) {
		if (isShowIcon) {
			setNoDataIcon(NODATAICON.FACEICON);
		}
		noData();
		if (StrUtil.isNotBlank(text)) {
			tipTxt.setText(text);
		}

	}

	/**
	 * 加载成功
	 * 
	 * @return void
	 */
	public void loadSuccess() {

		if (getVisibility() == View.VISIBLE) {
			isFail = false;
			tipLoading.setVisibility(View.GONE);// 隐藏加载进度
			tipNoIcon.setVisibility(View.GONE);
			tipReload.setVisibility(View.GONE);
			tipTxt.setVisibility(View.GONE);
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (getVisibility() == VISIBLE
				&& tipTxt.getVisibility() == VISIBLE && loadListener != null
				&& isFail) {
			isFail = false;
			startLoad();
			loadListener.commonLoad();
		}
	}

	/**
	 * 加载监听器接口
	 */
	public interface CommonLoadListener {
		/**
		 * 加载回调
		 * 
		 * @return void
		 */
		public void commonLoad();
	}

}
