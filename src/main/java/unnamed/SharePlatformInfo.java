/*
 * Pairs a title and URL with platform name constants taken from the ShareSDK platform classes.
 */
package unnamed;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.Serializable;

public class SharePlatformInfo implements Serializable {

    /**
     * The empty defaults are always overwritten by the only constructor, so passing null leaves
     * these fields null.
     */
    public String title = "";
    public String url = ""; 
    public static final String SINA_WEIBO_NAME = SinaWeibo.NAME;
    public static final String QQ_NAME = QQ.NAME;
    public static final String QZONE_NAME = QZone.NAME;
    public static final String WECHAT_NAME = Wechat.NAME;
    public static final String WECHAT_MOMENTS_NAME = WechatMoments.NAME;

    public SharePlatformInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
