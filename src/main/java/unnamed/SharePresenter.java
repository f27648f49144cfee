/*
 * Shows a share dialog for an Activity and, when the user picks a channel, hands the share content
 * to ShareHelper for QQ, Qzone, Weibo, WeChat friends or WeChat moments. setShareContent, and
 * setDrama when the host is ShowDetailActivity, must be called before a channel is picked, because
 * onItemSelected reads both. The presenter is the dialog's item listener, so selections come back
 * through onItemSelected.
 */
package unnamed;

import android.app.Activity;

import com.alteria.R;
import com.alteria.activities.show.ShowDetailActivity;
import com.alteria.model.Drama;

import java.util.HashMap;

public class SharePresenter implements ShareDialog.ShareItemListener{
	private Activity activity;
	private ShareData shareContent;
	private ShareDialog shareDialog;
	/**
	 * Notified before Weibo and WeChat shares; onItemSelected replaces it with the share content
	 * each time.
	 */
	public ShareCallback listener;
	
	//过滤埋点需要使用
	private Drama drama;
	
	public SharePresenter(Activity activity) {
		super();
		this.activity = activity;
	}
	
	public void setShareContent(ShareData shareContent) {
		this.shareContent = shareContent;
	}
	
	public void share(){
		// The dialog is created on first use and reused; a second call while it is showing does
		// nothing.
		if(shareDialog == null){
			shareDialog = new ShareDialog();
		}
		if(!shareDialog.isShowing()){
			shareDialog.show(activity, this);
		}
		
		
	}
	
	public void dismiss(){
		if(shareDialog != null && shareDialog.isShowing()){
			shareDialog.dismiss();
		}
	}
	
	/**
	 * Supplies the title for statistics events; needed before a selection when the host is
	 * ShowDetailActivity.
	 */
	public void setDrama(Drama drama) {
		this.drama = drama;
	}
	
	@Override
	public void onItemSelected(int type) {
		// Closes the dialog before sharing, then makes the share content the callback, so
		// ShareData must implement ShareCallback.
		dismiss();
		setListener(shareContent);
		// Only codes 1, 2, 4, 5 and 6 act; 3 and any other code fall to default and share nothing.
		switch (type) {
		case 1: // QQ
			//用于统计
			if(activity instanceof ShowDetailActivity){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", drama.dramaname);
				StatisticsUtil.onEvent(activity, "DramaDetail_ShareToQQSpace",map);
			}
			ShareHelper.share(activity, shareContent, new ShareChannel(ShareChannel.QQ_NAME, activity.getResources().getString(R.string.share_qq)), null);
			break;
		case 2: // QQ空间
			//用于统计
			if(activity instanceof ShowDetailActivity){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", drama.dramaname);
				StatisticsUtil.onEvent(activity, "DramaDetail_ShareToQQSpace",map);
			}
			ShareHelper.share(activity, shareContent, new ShareChannel(ShareChannel.QZONE_NAME, activity.getResources().getString(R.string.share_qzone)), null);
			break;
		case 4: // 微博
			//用于统计
			if(activity instanceof ShowDetailActivity){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", drama.dramaname);
				StatisticsUtil.onEvent(activity, "DramaDetail_ShareToSina",map);
			}
			listener.onWeiboShare();
			ShareHelper.share(activity, shareContent, new ShareChannel(ShareChannel.SINA_WEIBO_NAME, activity.getResources().getString(R.string.share_weibo)), null);
			break;
		case 5: // 微信好友
			//用于统计
			if(activity instanceof ShowDetailActivity){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", drama.dramaname);
				StatisticsUtil.onEvent(activity, "DramaDetail_ShareToWXSession",map);
			}
			listener.onWeixinShare();
			ShareHelper.share(activity, shareContent, new ShareChannel(ShareChannel.WECHAT_NAME, activity.getResources().getString(R.string.share_wx)), null);
			break;
		case 6: // 微信朋友圈
			//用于统计
			if(activity instanceof ShowDetailActivity){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", drama.dramaname);
				StatisticsUtil.onEvent(activity, "DramaDetail_ShareToWXTimeline",map);
			}
			listener.onWeixinShare();
			ShareHelper.share(activity, shareContent, new ShareChannel(ShareChannel.WECHAT_MOMENTS_NAME, activity.getResources().getString(R.string.share_wxtimeline)), null);
			break;
		default:
			break;
		}
	}
	
	public void setListener(ShareCallback listener) {
		this.listener = listener;
	}


	/**
	 * Hooks run just before a Weibo or WeChat share is started.
	 */
	public interface ShareCallback{
		public void onWeiboShare();
		public void onWeixinShare();
	}
}
