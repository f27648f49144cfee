/*
 * Manages the Weibo, pyq and WeChat share toggles and the red-package label on the activity's
 * screen. The constructor looks up the views, restores each toggle's selected state from
 * preferences, and installs one click listener that flips the toggles and saves each change under
 * its preference key. The pyq and WeChat toggles exclude each other. Weibo is independent, but it
 * can only be switched on with a valid Weibo authorization, which is requested asynchronously when
 * missing. Callers read the choices through the getters and show or hide the panel and label.
 */
package com.alteria.activities.wala;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.core.util.AppToast;
import com.alteria.R;

import java.util.HashMap;

import unnamed.CallbackHandler;
import unnamed.PreferenceUtils;
import unnamed.SharePlatformInfo;
import unnamed.AuthUser;
import unnamed.StringUtil;

/**
 * 社交分享
 */
public class ShareHelper {
    /**
     * Preference keys that keep each toggle's selected state between uses of the screen.
     */
    public static final String SHARE_WECHAT_ENANBLE = "share_wechat_enanble";
    public static final String SHARE_PYQ_ENANBLE = "share_pyq_enanble";
    public static final String SHARE_WEIBO_ENANBLE = "share_weibo_enanble";
    private Activity activity;

    private TextView redPackage;
    public View sharePanel;
    private View shareWeibo;
    private View sharePyq;
    private View shareWechat;
    private View.OnClickListener shareToListener;

    public boolean isWalaSended;
    public boolean isSendWala;
    public boolean isBitmapCreate ;
    /**
     * Switches Weibo on and saves that once authorization succeeds. The authorize listener sends a
     * message here instead of touching the view itself, so the change runs in this handler's
     * callback.
     */
    private CallbackHandler mHandler = new CallbackHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            shareWeibo.setSelected(true);
            PreferenceUtils.setBoolean(activity, SHARE_WEIBO_ENANBLE, shareWeibo.isSelected());
            return true;
        }
    });

    /**
     * The activity's content view must already contain the share panel views, because
     * initShareIcon looks them up straight away.
     */
    public ShareHelper(Activity activity) {
        this.activity = activity;
        initShareIcon();
    }

    private void initShareIcon(){
        redPackage = (TextView) activity.findViewById(R.id.wala_redpackage);
        // Resizes the left compound drawable to the fixed red-package width and height.
        // setCompoundDrawables uses the bounds as given and clears the other three slots.
        Drawable[] drawables = redPackage.getCompoundDrawables();
        if(drawables != null && drawables.length > 0) {
            drawables[0].setBounds(0,0,activity.getResources()
                    .getDimensionPixelOffset(R.dimen.wala_red_package_size_w), activity.getResources()
                    .getDimensionPixelOffset(R.dimen.wala_red_package_size_h));
            redPackage.setCompoundDrawables(drawables[0],null,null,null);
        }
        sharePanel = activity.findViewById(R.id.wala_share_panel);
        shareWeibo = activity.findViewById(R.id.wala_share_weibo);
        sharePyq = activity.findViewById(R.id.wala_share_pyq);
        shareWechat = activity.findViewById(R.id.wala_share_wechat);

        // Weibo starts selected only when the saved flag is true and a stored authorization is
        // still valid, so an expired login shows it off even if the preference says on. pyq
        // defaults to off, and WeChat defaults to on only when WeChat is installed.
        shareWeibo.setSelected(PreferenceUtils.getBoolean(activity, SHARE_WEIBO_ENANBLE,false)
                && getWeiboAuth(activity));
        sharePyq.setSelected(PreferenceUtils.getBoolean(activity, SHARE_PYQ_ENANBLE,false));
        shareWechat.setSelected(PreferenceUtils.getBoolean(activity, SHARE_WECHAT_ENANBLE,true)
                && unnamed.ShareHelper.isWechatInstalled());
        shareToListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Switching Weibo on needs the app installed. With a valid authorization it turns
                // on at once. Otherwise authorization starts and the toggle stays off until
                // onComplete gets both a non-empty token and a non-empty user id. An error or a
                // cancel leaves it off.
                if(v == shareWeibo){
                    if(!shareWeibo.isSelected()){
                        if(isWeiboInstalled()){
                            if(getWeiboAuth(activity)){
                                shareWeibo.setSelected(true);
                                PreferenceUtils.setBoolean(activity,
                                        SHARE_WEIBO_ENANBLE, shareWeibo.isSelected());
                            }else{
                                unnamed.ShareHelper.authorize(activity, new SharePlatformInfo(
                                        SharePlatformInfo.SINA_WEIBO_NAME,
                                        "SinaWeibo"), new PlatformActionListener() {
                                    @Override
                                    public void onComplete(Platform platform, int i,
                                                           HashMap<String, Object> hashMap) {
                                        String token = platform.getDb().getToken(); //token
                                        String uid = platform.getDb().getUserId(); //uid
                                        if(StringUtil.isNotEmpty(token) && StringUtil.isNotEmpty(uid)) {
                                            mHandler.sendEmptyMessage(0);
                                        }
                                    }
                                    @Override
                                    public void onError(Platform platform, int i, Throwable throwable) {}
                                    @Override
                                    public void onCancel(Platform platform, int i) {}
                                });
                            }
                        }else{
                            AppToast.ShowToast("要先安装微博才能分享哦！");
                        }
                    }else{
                        // Switching Weibo off skips the install and authorization checks and
                        // simply saves false.
                        shareWeibo.setSelected(false);
                        PreferenceUtils.setBoolean(activity, SHARE_WEIBO_ENANBLE, shareWeibo.isSelected());
                    }
                }else{
                    // Both the pyq and WeChat toggles require WeChat to be installed, even to
                    // switch off; without it only a toast appears and nothing changes.
                    if(unnamed.ShareHelper.isWechatInstalled()){
                        if(v == sharePyq){
                            // Selecting pyq clears WeChat and saves both, and the WeChat branch
                            // below does the reverse. At most one of the two is on, and both can
                            // be off.
                            sharePyq.setSelected(sharePyq.isSelected() ? false : true);
                            PreferenceUtils.setBoolean(activity, SHARE_PYQ_ENANBLE, sharePyq.isSelected());
                            if(sharePyq.isSelected()){
                                shareWechat.setSelected(false);
                                PreferenceUtils.setBoolean(activity, SHARE_WECHAT_ENANBLE, shareWechat.isSelected());
                            }
                        }else if(v == shareWechat){
                            shareWechat.setSelected(shareWechat.isSelected() ? false : true);
                            PreferenceUtils.setBoolean(activity, SHARE_WECHAT_ENANBLE, shareWechat.isSelected());
                            if(shareWechat.isSelected()){
                                sharePyq.setSelected(false);
                                PreferenceUtils.setBoolean(activity, SHARE_PYQ_ENANBLE, sharePyq.isSelected());
                            }
                        }
                    }else{
                        AppToast.ShowToast("要先安装微信才能分享哦！");
                    }
                }
            }
        };
        shareWeibo.setOnClickListener(shareToListener);
        sharePyq.setOnClickListener(shareToListener);
        shareWechat.setOnClickListener(shareToListener);
    }

    /**
     * True when neither pyq nor WeChat is selected; the Weibo toggle plays no part.
     */
    public boolean getIsHaveShareScreen(){
        return !getPyqSelected() && !getWechatSelected();
    }

    public boolean getWeiboSelected(){
        return shareWeibo.isSelected();
    }

    public boolean getPyqSelected(){
        return sharePyq.isSelected();
    }

    public boolean getWechatSelected(){
        return shareWechat.isSelected();
    }

    /**
     * GONE is used rather than INVISIBLE, so a hidden panel takes no layout space;
     * toggleRedpackageShow works the same way.
     */
    public void toggleShow(boolean isShow){
        if(isShow) {
            sharePanel.setVisibility(View.VISIBLE);
        }else{
            sharePanel.setVisibility(View.GONE);
        }
    }

    public void toggleRedpackageShow(boolean isShow){
        if(isShow) {
            redPackage.setVisibility(View.VISIBLE);
        }else{
            redPackage.setVisibility(View.GONE);
        }
    }

    public boolean isWeiboInstalled(){
        return unnamed.ShareHelper.isPackageInstalled(activity, "com.sina.weibo");
    }

    /**
     * Reports authorized only when ShareSDK holds a valid Weibo platform whose stored user id and
     * token are both non-empty. The nickname is read but does not affect the result.
     */
    public boolean getWeiboAuth(Context context){
        boolean authorized = false;
        Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        if(platform.isValid()){
            AuthUser authUser = new AuthUser();
            authUser.url = platform.getDb().getUserId();
            authUser.imageUrl = platform.getDb().getToken();
            authUser.content = platform.getDb().get("nickname"); //微博的昵称
            if(StringUtil.isNotEmpty(authUser.url) && StringUtil.isNotEmpty(authUser.imageUrl)){
                authorized = true;
            }
        }
        return authorized;
    }
}
