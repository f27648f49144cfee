/*
 * Card that shows one numbered tutorial entry: title, body text, a preview image loaded over the
 * network, a round play button with a progress ring, and a download-status icon. init inflates the
 * layout, routes the clickable children to onClick, and sets a ring-progress drawable as the play
 * panel's background. onClick passes each tap to the registered IOnCardClickListener along with
 * the card's position. The caller then reports back through setPlayState, setPlayProgress,
 * setPlayEnd and the setDownload methods. The first measure pass gives the preview a 4:3 size and
 * flags a one-time line count for the content text, which onLayout applies.
 */
package com.alteria.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;

import unnamed.ClickThrottle;
import unnamed.ResponseCallbacks;
import unnamed.TutorialItem;
import com.android.volley.VolleyError;

public class TutorialCardView extends RelativeLayout implements View.OnClickListener{

	private ImageView mIvPreview;
	private ImageView mIvPlay;
	private TextView mTvNo;
	private View mPlayPanel;
	
	private CircularProgressDrawable mPlayDrawable;
	
	
	private ImageView mIvDownload;
	private TextView mTvTutorialDetail;
	private TextView mTvTutorialShare;
	private ImageView mIvList;
	private View mPanel;
	private ImageView mIvDownloadStatus;
	
	private TextView mTvTitle;
	private TextView mTvContent;
	
	private RelativeLayout.LayoutParams mParams = null;
	
	private int mPosition = 0;
	
	/**
	 * Written by setPlayState and reset to NONE by setPlayEnd. onClick reads it to decide which
	 * listener call a play tap makes.
	 */
	private PlayState mPlayState = PlayState.NONE;
	
	private Animation mAniRotate;
	
	/**
	 * Set by the first onMeasure and cleared by the following onLayout, so the content line count
	 * is applied only once.
	 */
	private boolean mNeedReLayout = false;
	
	/**
	 * While false, every tap on the play panel is ignored.
	 */
	private boolean playClickable = true;
	
	public enum PlayState{
		PLAY,
		PAUSE,
		RESUME,
		STOP,
		NONE
	}
	

	public TutorialCardView (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public TutorialCardView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Only this constructor sets the position; the others leave it at 0, which onClick then passes
	 * to every callback.
	 */
	public TutorialCardView(Context context, int position){
		super(context);
		init(context);
		mPosition = position;
	}
	
	public TutorialCardView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.tutorial_card, this);
		
		mIvPreview = (ImageView) v.findViewById(R.id.iv_preview);
		mIvPlay = (ImageView) v.findViewById(R.id.iv_play);	
		mTvNo = (TextView) v.findViewById(R.id.tv_no);
		mPlayPanel = v.findViewById(R.id.rl_play);
		mPlayPanel.setOnClickListener(this);
		
		mPlayDrawable = new CircularProgressDrawable.Builder().setRingWidth(getResources().getDimensionPixelSize(R.dimen.circle_width))
		.setOutlineColor(getResources().getColor(R.color.cirle_border_color))
        .setRingColor(getResources().getColor(R.color.circle_start_color))
        .setCenterColor(getResources().getColor(android.R.color.white))
        .setInnerCircleScale(1f)
        .create();  
		
		// The ring starts empty; setPlayProgress fills it and setPlayEnd empties it again.
		mPlayDrawable.setProgress(0f);
		mPlayPanel.setBackgroundDrawable(mPlayDrawable);
		
		
		mPanel = v.findViewById(R.id.rl_tutorial_card);
		
		
		mIvDownload = (ImageView) v.findViewById(R.id.iv_download);
		mIvDownloadStatus = (ImageView) v.findViewById(R.id.iv_download_status);
		mTvTutorialDetail = (TextView) v.findViewById(R.id.tv_tutorialdetail);
		mTvTutorialShare = (TextView) v.findViewById(R.id.tv_tutorialshare);
		mIvList =  (ImageView) v.findViewById(R.id.iv_list);
		mIvDownload.setOnClickListener(this);
		mTvTutorialDetail.setOnClickListener(this);
		mTvTutorialShare.setOnClickListener(this);
		mIvList.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		
		mAniRotate = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // mParams is never cleared, so this block runs once per instance and later size changes
	    // keep the first preview size.
	    if(mParams == null){
	    	ViewGroup.MarginLayoutParams tlp = (ViewGroup.MarginLayoutParams) mPanel.getLayoutParams();
	    	// The width is the full measured width, while the height is three quarters of that
	    	// width less the panel's side margins. For example, 720 wide with 20-pixel margins
	    	// gives (720 - 40) * 0.75 = 510.
	    	mParams = new RelativeLayout.LayoutParams(getMeasuredWidth(), 
	    			(int)((getMeasuredWidth() - tlp.leftMargin - tlp.rightMargin) * 0.75));
		    mIvPreview.setLayoutParams(mParams);
		    // requestLayout asks for another pass so that the new preview size is measured.
		    requestLayout();
		    mNeedReLayout = true;
	    }
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Applies the flag set in onMeasure: the content view's measured height at this point
		// fixes how many lines it shows.
		if(mNeedReLayout){
			int line = computeContentLine();
			mTvContent.setLines(line);
			
			mNeedReLayout = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.iv_download:
			// A listener must be set before any tap, or these calls throw NullPointerException.
			mOnCardClickListener.onDownload(mPosition);
			break;
		case R.id.tv_tutorialdetail:
			mOnCardClickListener.onShowDetail(mPosition);
			break;
		case R.id.iv_list:
			mOnCardClickListener.onSwitchTutorial(mPosition);
			break;
		case R.id.tv_tutorialshare:
			mOnCardClickListener.onShare(mPosition);
			break;
		case R.id.rl_play:
			// A tap goes through only while play is enabled and ClickThrottle.isTooFrequent(800)
			// returns false.
			if (playClickable && !ClickThrottle.isTooFrequent(800)) {
				// The tap only asks for a change, and mPlayState keeps its value until
				// setPlayState or setPlayEnd is called. STOP has no branch here, so a tap in that
				// state does nothing.
				if (mPlayState == PlayState.NONE) {
					mOnCardClickListener.onPlay(mPosition);
				} else if (mPlayState == PlayState.PLAY) {
					mOnCardClickListener.onPause(mPosition);
				} else if (mPlayState == PlayState.PAUSE) {
					mOnCardClickListener.onResume(mPosition);
				} else if (mPlayState == PlayState.RESUME) {
					mOnCardClickListener.onPause(mPosition);
				}
			}
			break;
		}
	}
	
	
	public void setContent(TutorialItem item){
		
		// A one-character number gets a leading zero: "3" shows as "03." and "12" shows as "12.".
		if(item.number.length() == 1)
			mTvNo.setText("0"+item.number+".");
		else
			mTvNo.setText(item.number+".");

		mTvTitle.setText(item.title);
		mTvContent.setText(item.content);
		
		// 加载图片
		HttpService.VOLLEY.startImageRequest(item.imageUrl, 600, 600, new ResponseCallbacks.ImageResponseListener<Bitmap>() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(Bitmap response) {
				if(response != null){
					mPreviewBitmap = response;
					mIvPreview.setImageBitmap(response);
				}
			}

			@Override
			public void onStart() {
			}
		});
	}
	
	public void setPlayState(PlayState state){
		mPlayState = state;
		// STOP stores the state but leaves the icon unchanged, because no case handles it.
		switch(state){
		case NONE ://未播放
			mIvPlay.setImageResource(R.drawable.icon_play_selector);
			break;
		case PLAY ://播放中
			mIvPlay.setImageResource(R.drawable.icon_pause_selector);
			break;
		case PAUSE ://暂停
			mIvPlay.setImageResource(R.drawable.icon_play_selector);
			break;
		case RESUME :
			mIvPlay.setImageResource(R.drawable.icon_pause_selector);
			break;
		}
	}
	
	/**
	 * 设置播放按钮是否可点击
	 * @param enabled
	 */
	public void setPlayClickEnable(boolean enabled){
		playClickable = enabled;
	}
	
	public void setDownloadDone(){
		// Stops the rotation before the static icon replaces the spinning one.
		mAniRotate.cancel();
		mIvDownloadStatus.setVisibility(View.VISIBLE);
		mIvDownloadStatus.setImageResource(R.drawable.icon_downloaded);
	}
	
	/**
	 * 隐藏下载状态
	 */
	public void setDownloadGone(){
		mAniRotate.cancel();
		mIvDownloadStatus.clearAnimation();
		mIvDownloadStatus.setVisibility(View.GONE);
	}
	
	/**
	 * Passing false hides the icon without cancelling the rotation; setDownloadGone cancels and
	 * clears it as well.
	 */
	public void setDownloading(boolean start){
		if(start){
			mIvDownloadStatus.setVisibility(View.VISIBLE);
			mIvDownloadStatus.setImageResource(R.drawable.icon_downloading);
			mIvDownloadStatus.startAnimation(mAniRotate);
		}else{
			mIvDownloadStatus.setVisibility(View.GONE);
		}
	}
	
	public void setDownloadPause(){
		mAniRotate.cancel();
		mIvDownloadStatus.setVisibility(View.VISIBLE);
		mIvDownloadStatus.setImageResource(R.drawable.icon_download_pause);
	}
	
	public void setDownloadError(){
		mAniRotate.cancel();
		mIvDownloadStatus.setVisibility(View.VISIBLE);
		mIvDownloadStatus.setImageResource(R.drawable.icon_download_error);
	}
	

	public void setPlayProgress(float progress){
		mPlayDrawable.setProgress(progress);
	}

	
	/**
	 * Resets the ring, state and icon together, so the next play tap calls onPlay again.
	 */
	public void setPlayEnd(){
		mPlayDrawable.setProgress(0f);
		mPlayState = PlayState.NONE;
		mIvPlay.setImageResource(R.drawable.icon_play_selector);
	}
	
	private IOnCardClickListener mOnCardClickListener;
	
	/**
	 * Each callback receives the position given to the constructor, which is 0 when another
	 * constructor was used.
	 */
	public interface IOnCardClickListener{
		/**
		 * 显示大图
		 * @param position
		 */
		public void onShowPicture(int position);
		public void onPlay(int position);
		public void onPause(int position);
		public void onResume(int position);
		/**
		 * 查看详细
		 * @param position
		 */
		public void onShowDetail(int position);
		/**
		 * 分享
		 * @param position
		 */
		public void onShare(int position);
		/**
		 * 切换导读
		 * @param position
		 */
		public void onSwitchTutorial(int position);

		/**
		 * 点击下载
		 * @param position
		 */
		public void onDownload(int position);
		/***
		 * 判断是否下载完毕
		 * @param position
		 */
		public boolean isDownloaded(int position);
	}
	

	public void setOnCardClickListener(IOnCardClickListener listener){
		mOnCardClickListener = listener;
	}
	
	public int getPosition(){
		return mPosition;
	}
	
	/**
	 * 根据内容区域的测量高度和行高计算可显示的行数。
	 */
	private int computeContentLine(){
		// Integer division rounds down: a measured height of 250 with a 48-pixel line height gives
		// 5 lines.
		int line = mTvContent.getMeasuredHeight() / mTvContent.getLineHeight();
		return line;
	}

	/**
	 * Stays null until setContent's image request returns a bitmap.
	 */
	private Bitmap mPreviewBitmap;

	public Bitmap getPreviewBitmap() {
		return mPreviewBitmap;
	}
}
