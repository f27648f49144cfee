/*
 * Holds the text, images and link for one share, plus an optional wrapped payload, and trims them
 * per platform when a share callback fires. The Weibo callback writes the bitmap to a cached JPEG
 * file and drops the text. The WeChat callback drops the path and text and builds a thumbnail. Set
 * image before either callback, or neither touches the image fields.
 */
package unnamed;

import android.graphics.Bitmap;

import com.alteria.model.BaseShareVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 分享内容的数据类
 */
public class ShareData<T extends BaseShareVO> implements SharePresenter.ShareCallback, Serializable {
    public T shareData; //打包的分享数据
    //---共享变量---
    public String platformName; //平台名称
    public String title;    //分享标题
    public String content;  //分享文字
    public String imageUrl; //分享图片网络地址
    public String imagePath;    //分享图片本地地址
    public String targetUrl;    //消息跳转地址
    public Bitmap image;    //分享图片
    public Bitmap thumbnail;    //缩略图
    public String shareText; //分享内容
    public boolean cacheEnabled = false;    //是否保存本地缓存
    public int shareType = 4;   //分享平台

    public ShareData() {
    }

    public ShareData(T t) {
        this.shareData = t;
    }

    @Override
    public void onWeiboShare() {
        //压缩缓存图片，微博需要文件路径
        if (image != null) {
            File file = null;
            String path = null;
            try {
                // The file name comes from the bitmap's hashCode, and an existing file with that
                // name is reused without being rewritten.
                file = new File(ColorPalette.storageRoot + "/com.alteria" + "/cache", image.hashCode() + ".jpg");
                if (!file.exists()) {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    // JPEG quality is 50 on the 0–100 scale.
                    image.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.flush();
                    fos.close();
                }
                path = file.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // If any step above threw, path is still null, so imagePath is cleared, not left
            // stale.
            imagePath = path;
            // Text is dropped only when an image exists; without one, content and imagePath keep
            // their values.
            content = null; //去掉文字
        }
    }

    @Override
    public void onWeixinShare() {
        imagePath = null;
        content = null; //忽略文本
        if (image != null) {
            // With no image, thumbnail keeps whatever value it had before.
            thumbnail = BitmapUtil.resize(image, 180, 240);
        }
    }

}
