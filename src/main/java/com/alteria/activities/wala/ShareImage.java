/*
 * Builds a shareable card image for a comment about a drama and tells a listener once the image
 * exists. start downloads the drama logo, the commenter's avatar and every comment picture through
 * Volley. Each URL is recorded in loadTag as pending and marked done when its request returns a
 * bitmap or fails. When the last tag completes, a BitmapTask renders the card in the background
 * into the public bitmap field and messages mHandler, which calls BitmapCreated. storeToFile can
 * then write a bitmap to a PNG on external storage.
 */
package com.alteria.activities.wala;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.model.Comment;
import com.alteria.model.Drama;
import com.alteria.model.Picture;
import com.alteria.util.WalaContentTool;
import com.alteria.views.ScoreView;
import com.alteria.views.emoticon.EmojiconSpan;
import com.makeramen.RoundedImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CallbackHandler;
import unnamed.DisplayUtil;
import unnamed.ImageUrlUtil;
import unnamed.ResponseCallbacks;
import unnamed.ShareRecord;
import unnamed.StringUtil;
import unnamed.UserSession;
import com.android.volley.VolleyError;

public class ShareImage {
    private Activity activity;
    /**
     * BitmapTask sets this from its background work. It can still be null before bitmapCreated
     * fires or after a failed render.
     */
    public Bitmap bitmap;

    private ShareRecord shareArgs;
    private Drama mDrama;
    private BitmapCreated bitmapCreated;
    private Comment comment;
    /**
     * Decides whether the card gets the drama block and the default drama placeholder; the
     * constructor always sets it to drama.
     */
    private String FromTag = "movie";//默认分享的是电影，可以修改为其他
    public boolean isShared;
    private Bitmap commentLogo; //电影Logo
    private Bitmap commentAvatar; //头像
    /**
     * Holds one slot per comment picture, in pictureList order. Soft references let the system
     * reclaim the images under memory pressure, so get() can return null.
     */
    private List<SoftReference<Bitmap>> comentBitmaps = new ArrayList<>(); //用户上传的图片
    /**
     * Completion flags keyed by URL (logo, avatar and each picture). Identical URLs share one
     * entry, so two pictures with the same address count as one download.
     */
    private HashMap<String, Boolean> loadTag = new HashMap<String, Boolean>();

    /**
     * Runs setupShareModule when BitmapTask reports that rendering has finished.
     */
    private CallbackHandler mHandler = new CallbackHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            setupShareModule();
            return false;
        }
    });

    public ShareImage(Activity activity, ShareRecord shareArgs,
                      Comment comment, Drama drama, BitmapCreated bitmapCreated) {
        this.activity = activity;
        this.shareArgs = shareArgs;
        // Works on a serialized copy, so loadBitmaps can add the fallback picture without changing
        // the caller's comment. If copying fails the comment is null and no card is rendered.
        this.comment = deepClone(comment);
        this.mDrama = drama;
        this.bitmapCreated = bitmapCreated;
        FromTag = "drama";
    }

    /**
     * Copies by writing the comment to an in-memory object stream and reading it back, so Comment
     * and everything it references must be Serializable. Any exception is swallowed and null is
     * returned.
     */
    public static Comment deepClone(Comment comment){
        Comment zd= null;
        try{
            ByteArrayOutputStream bo=new ByteArrayOutputStream();
            ObjectOutputStream oo=new ObjectOutputStream(bo);
            oo.writeObject(comment);
            ByteArrayInputStream bi=new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi=new ObjectInputStream(bi);
            zd= (Comment)oi.readObject();

        }catch (Exception e){

        }
        return zd;
    }

    /**
     * Does nothing visible right away: the card arrives later through BitmapCreated, and only when
     * a drama was supplied.
     */
    public void start(){
        loadBitmaps(shareFactoryWalaNew);
    }

    /**
     * 点评分享图片生成
     */
    private unnamed.ShareHelper.BitmapProvider shareFactoryWalaNew = new unnamed.ShareHelper.BitmapProvider() {
        // Picks one of three results. With no comment it returns null. A rich-text comment with
        // picture slots returns the first downloaded picture as it is, which is null if that
        // download failed or the image was reclaimed. Any other comment gets a rendered card.
        @Override
        public Bitmap getBitmap() {
            Bitmap bitmap = null;
            try {
                if(comment == null){
                    bitmap = null;
                }else if(comment.richtext == 1 && comentBitmaps.size() > 0){
                    bitmap = comentBitmaps.get(0).get();
                }else{
                    View layout = LayoutInflater.from(activity)
                            .inflate(R.layout.usercard_wala_share_layout, null);

                    WalaPictureView pictureView = (WalaPictureView)layout.findViewById(R.id.wala_sendshare_pictureView);
                    ImageView previewImage = (ImageView)layout.findViewById(R.id.wala_preview_img);
                    if(comment.pictureList.size() > 0){
                        pictureView.setPicBitmap(comment.pictureList, comentBitmaps);
                    }else{
                        pictureView.setVisibility(View.GONE);
                        previewImage.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)previewImage.getLayoutParams();
                        // The placeholder height is three fifths of the screen width, so a screen
                        // 1080 px wide gives 648 px.
                        params.height = DisplayUtil.getScreenWidth(activity) * 3 / 5;
                        if ("drama".equals(FromTag)){
                            previewImage.setImageResource(R.drawable.default_drama);
                        }
                    }

                    TextView contentText = (TextView)layout.findViewById(R.id.wala_sendshare_content);
                    TextView titleText = (TextView)layout.findViewById(R.id.wala_sendshare_title);

                    SpannableString spannableString = WalaContentTool.buildExpressionText(activity, comment.body, 50, 10);
                    // With a title, the title line is shown and the body is set unchanged. Without
                    // one, a non-empty body gets its first character drawn at twice the size,
                    // unless that character is an emoji span.
                    if(StringUtil.isNotEmpty(comment.title)){
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(comment.title);
                        contentText.setText(spannableString);
                    }else if (!TextUtils.isEmpty(spannableString)) {
                        //首字符不是表情时，将其放大
                        EmojiconSpan[] emojiconSpans = spannableString.getSpans(0, 1, EmojiconSpan.class);  //判断首字符是否是表情字符
                        if (emojiconSpans.length == 0) {
                            SpannableString span = new SpannableString(spannableString);
                            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
                            span.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentText.setText(span);
                        }else{
                            contentText.setText(spannableString);
                        }
                    }else {
                        contentText.setText(spannableString);
                    }

                    // 用户信息
                    RoundedImageView headImage = (RoundedImageView)layout.findViewById(R.id.wala_sendshare_head);
                    RatingBar rateBar = (RatingBar)layout.findViewById(R.id.wala_sendshare_ratingBar);
                    ScoreView rateScore = (ScoreView)layout.findViewById(R.id.wala_sendshare_score);
                    if(commentAvatar != null){
                        headImage.setImageBitmap(commentAvatar);
                    }else{
                        headImage.setImageResource(R.drawable.default_head);
                    }
                    ((TextView)layout.findViewById(R.id.wala_sendshare_nickname)).setText(comment.nickname);
                    if(StringUtil.isNotEmpty(comment.generalmark)){
                        rateScore.setText(comment.generalmark);
                        // The mark is halved onto the star bar, so a mark of 8.6 shows 4.3 stars.
                        // A non-numeric mark throws NumberFormatException, which the catch below
                        // turns into a null image.
                        rateBar.setRating(Float.parseFloat(comment.generalmark) / 2);
                    }else{
                        rateBar.setVisibility(View.GONE);
                        rateScore.setVisibility(View.GONE);
                    }

                    // 电影信息
                    View movieView = layout.findViewById(R.id.wala_comment_detail_movie_preview);
                    ImageView movieLogo = (ImageView) layout.findViewById(R.id.wala_comment_detail_movie_logo);
                    TextView movieTitle = (TextView) layout.findViewById(R.id.wala_comment_detail_movie_name);
                    TextView movieEnname = (TextView) layout.findViewById(R.id.wala_comment_detail_movie_englishname);
                    TextView movieInfo = (TextView) layout.findViewById(R.id.wala_comment_detail_movie_hight);
                    ScoreView movieScore = (ScoreView) layout.findViewById(R.id.wala_comment_detail_movie_score);
                    if ("drama".equalsIgnoreCase(FromTag) && mDrama != null) {
                        Drama da = mDrama;
                        movieLogo.setImageBitmap(commentLogo);
                        movieTitle.setText(da.dramaname);
                        movieScore.setText(da.generalmark);
                        movieEnname.setText(da.englishname);
                        // Shows the highlight when there is one, otherwise the release-to-end date
                        // range.
                        if (StringUtil.isNotEmpty(da.highlight)) {
                            movieInfo.setText(da.highlight);
                        }else {
                            movieInfo.setText(da.releasedate + " 至 " + da.enddate);
                        }
                    }else {
                        movieView.setVisibility(View.GONE);
                    }

                    //进行layout测量
                    layout.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(activity), View.MeasureSpec.EXACTLY)
                            , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The layout was measured above at exactly the screen width with unbounded
                    // height, so the card grows to fit its content. Laying it out at the origin
                    // gives the detached view its size, which captureView needs to draw it at w by
                    // h.
                    int h = layout.getMeasuredHeight();
                    int w = layout.getMeasuredWidth();
                    layout.layout(0, 0, w, h);
                    bitmap = unnamed.ShareHelper.captureView(layout, w, h);
                }
            } catch (Exception e) {
                // Any rendering error becomes a toast and a null result, so setupShareModule will
                // not notify the listener.
                e.printStackTrace();
                AppToast.ShowToast("图片生成失败");
                bitmap = null;
            }
            return bitmap;
        }
    };

    private void loadBitmaps(unnamed.ShareHelper.BitmapProvider sf){
        // Without a drama nothing is requested, so no card is produced.
        if(mDrama != null){
            // A comment with no pictures borrows shareArgs.imagePath as its only picture, so that
            // image is downloaded and drawn like an uploaded one.
            if(comment != null && comment.pictureList.size() == 0
                    && StringUtil.isNotEmpty(shareArgs.imagePath)){
                Picture picture = new Picture();
                picture.setPictureUrl(shareArgs.imagePath);
                comment.pictureList.add(picture);
            }
            // Every picture tag is registered as pending before any request starts, so
            // isLoadCompleted cannot report done while picture keys are still missing.
            if(comment != null && comment.pictureList != null){
                for(Picture picture : comment.pictureList){
                    loadTag.put(picture.getPictureUrl(), false);
                }
            }
            // shareArgs.text is used as the logo URL and its response fills commentLogo. An error
            // still marks it done, so the card is drawn without a logo.
            if(StringUtil.isNotEmpty(shareArgs.text)){
                loadTag.put(shareArgs.text, false);
                HttpService.VOLLEY.startImageRequest(ImageUrlUtil.toPlainSizedUrl(shareArgs.text),
                        new ResponseCallbacks.ResponseListener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                if (bitmap != null) {
                                    commentLogo = bitmap;
                                    loadTag.put(shareArgs.text, true);
                                    if (isLoadCompleted()) {
                                        new BitmapTask(activity.getApplicationContext(), sf).execute();
                                    }
                                }
                            }
                            @Override
                            public void onStart() {}
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadTag.put(shareArgs.text, true);
                                if (isLoadCompleted()) {
                                    new BitmapTask(activity.getApplicationContext(), sf).execute();
                                }
                            }
                        }, false);
            }
            // Falls back to the signed-in user's head image when the comment has none.
            if(comment != null && StringUtil.isEmpty(comment.headpic)){
                comment.headpic = UserSession.getInstance().getUserHead();
            }
            if(comment != null && StringUtil.isNotEmpty(comment.headpic)){
                loadTag.put(comment.headpic, false);
                HttpService.VOLLEY.startImageRequest(ImageUrlUtil.getAvatarUrl(comment.headpic),
                        new ResponseCallbacks.ResponseListener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                if (bitmap != null) {
                                    loadTag.put(comment.headpic, true);
                                    commentAvatar = bitmap;
                                    if (isLoadCompleted()) {
                                        new BitmapTask(activity.getApplicationContext(), sf).execute();
                                    }
                                }
                            }
                            @Override
                            public void onStart() {}
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadTag.put(comment.headpic, true);
                                if (isLoadCompleted()) {
                                    new BitmapTask(activity.getApplicationContext(), sf).execute();
                                }
                            }
                        }, false);
            }
            if(comment != null){
                // The slots are filled with empty references first, so each callback can set its
                // own index whatever order the responses arrive in.
                comentBitmaps.clear();
                for(int i = 0; i < comment.pictureList.size(); i ++){
                    final int index = i;
                    comentBitmaps.add(new SoftReference<Bitmap>(null));
                    String url = ImageUrlUtil.getImageUrl(comment.pictureList.get(i).getPictureUrl());
                    HttpService.VOLLEY.startImageRequest(url,
                            new ResponseCallbacks.ResponseListener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        // The flag is keyed by the picture's original URL,
                                        // matching the tag registered above, not by the sized
                                        // request URL.
                                        loadTag.put(comment.pictureList.get(index).getPictureUrl(), true);
                                        comentBitmaps.set(index, new SoftReference<Bitmap>(bitmap));
                                        if (isLoadCompleted()) {
                                            new BitmapTask(activity.getApplicationContext(), sf).execute();
                                        }
                                    }
                                }
                                @Override
                                public void onStart() {}
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadTag.put(comment.pictureList.get(index).getPictureUrl(), true);
                                    if (isLoadCompleted()) {
                                        new BitmapTask(activity.getApplicationContext(), sf).execute();
                                    }
                                }
                            }, false);
                }
            }
        }
    }

    /**
     * True only when every tag is done; an empty map also counts as done.
     */
    private boolean isLoadCompleted() {
        boolean loadOk = true;
        for(Boolean isLoaded : loadTag.values()){
            if(!isLoaded){
                loadOk = false;
                break;
            }
        }
        return loadOk;
    }

    /**
     * 新线程处理耗时任务
     */
    class BitmapTask extends AsyncTask<Void, Void, Integer> {
        private Context context;
        private unnamed.ShareHelper.BitmapProvider bitmapProvider;
        public BitmapTask(Context context, unnamed.ShareHelper.BitmapProvider bitmapProvider) {
            this.context = context;
            this.bitmapProvider = bitmapProvider;
        }
        @Override
        protected Integer doInBackground(Void... voids) {
            // Renders the card through the provider in the background, stores it in the outer
            // bitmap field, and then hands the notification to mHandler.
            if(bitmapProvider != null){
                try {
                    bitmap = bitmapProvider.getBitmap();
                    // The message is sent even when the bitmap is null; setupShareModule filters
                    // out that case.
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning -1 makes onPostExecute show the data-error toast, while null means
                    // success.
                    return -1;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            if (errorCode != null && errorCode == -1) {
                AppToast.ShowToast("分享数据有误");
            }
        }
    }

    /**
     * 图片生成后通知回调
     */
    private void setupShareModule(){
        // Notifies only when there is a real bitmap, so the listener hears nothing about a failed
        // render.
        if(bitmap != null && bitmapCreated != null) {
            bitmapCreated.bitmapCreated();
        }
    }

    /**
     * 将图片保存为临时PNG文件，失败时返回null
     */
    public String storeToFile(Bitmap bitmap){
        // The timestamped name gives each call its own file under showtemp on external storage.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/showtemp/tempshare"+System.currentTimeMillis()+".png";
        File tempFile = new File(filePath);
        try {
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            // createNewFile returns false instead of failing when the name already exists; the
            // stream then overwrites that file.
            tempFile.createNewFile();
            FileOutputStream out = new FileOutputStream(tempFile);
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // Any IO failure returns null instead of a path, so callers must check before sharing
            // the file.
            filePath = null;
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Called from mHandler's callback once the bitmap field holds a non-null image.
     */
    public interface BitmapCreated{
        public void bitmapCreated();
    }

}
