/*
 * Shows a full-screen, swipeable preview of one or more images over the host screen, growing it
 * out of a small thumbnail view and shrinking it back toward a target rectangle on close. Init or
 * initRoot must run first, because entry and exit measure mRoot and call baseActivity. Entry goes
 * through a BigIn overload, which scales and moves the ViewPager itself, or through BigWalaImgIn,
 * which moves a separate ImageView and then swaps in the pager. BigImgOut asks OnPrepareOut for
 * the target rectangle and picks BigOut or BigWalaOut by the bigFromWala flag. The animOn flag
 * blocks overlapping animations and swallows touches while set, and InitPhotoList or
 * InitWalaSendPicList sets up the header button that onClick uses to select or delete entries of
 * the shared photoList.
 */
package com.alteria.views;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.model.Picture;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.views.preview.ImgPreviewHelper;
import com.alteria.views.preview.ImgPreviewVPAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationFactory;
import unnamed.CallbackHandler;
import unnamed.DisplayUtil;
import unnamed.ImageUrlUtil;
import unnamed.OptionState;
import unnamed.SimpleAnimationListener;
import unnamed.StringUtil;
import de.greenrobot.event.EventBus;

/**
 * 大图预览界面
 */
public class BigImagePreview extends RelativeLayout implements View.OnClickListener, ImgPreviewVPAdapter.IPreviewPresenter {
    public static final String DEFAULT_LOAD_URL = "deafult_load_url";

    /**
     * Duration in milliseconds for the enter and exit animations and for the delayed runnables
     * that finish them; BigOut's mask fade is the only one given 100 ms more.
     */
    private final int ANIM_DELAY = 300;// ms

    /**
     * Pager that holds the big images; its touch is turned off with setCanTouch while an animation
     * runs and turned back on when it ends.
     */
    private com.alteria.views.preview.MyViewPager mImgBig;
    /**
     * Stand-alone image used only by BigWalaImgIn and BigWalaOut: it carries the bitmap between
     * the small view and the centered position while the pager is hidden.
     */
    private ImageView mWalaImgBig;
    private View mMask;
    private View mRoot;
    private View mHeader;
    private Animation sclAmIn;
    private Animation tranAmIn;
    private Animation sclAmOut;
    private Animation tranAmOut;
    private Animation alphaIn;
    private Animation alphaOut;

    private Activity baseActivity;
    /**
     * Rectangle the exit animation heads for, filled by OnPrepareOut in BigImgOut; both exit
     * methods return without changing anything while it is null.
     */
    private AnimToViewRect toRect;
    private IAnimOutListener mAnimOutListener;
    private ImgPreviewVPAdapter bigImgAdapter;
    /**
     * True from the start of an enter or exit until its end callback or delayed runnable runs;
     * entry and exit methods return early and every touch is consumed while it is set.
     */
    private boolean animOn = false;
    /**
     * Size of the scaled image in BigIn and BigOut: the screen width, with the height taken from
     * the small view's aspect ratio.
     */
    private int mBigW = 0;
    private int mBigH = 0;
    private boolean isShowBigImg = false;
    /**
     * Set only by BigWalaImgIn, so BigImgOut can close with the matching BigWalaOut instead of
     * BigOut.
     */
    private boolean bigFromWala = false;

    private View bottomBtnLayout;
    private TextView photoCount;
    private ImageButton previewCancel, photoBtn;
    private TextView selectFinish;
    /**
     * Holds the caller's list by reference, so the removals and selection changes made in onClick
     * act on the caller's own objects.
     */
    private List<Picture> photoList;
    private BadgeView badgeView;
    private int WalaFromType = 0;
    /**
     * Switches the header button between delete mode (true, set by InitWalaSendPicList) and select
     * mode (false, set by InitPhotoList).
     */
    private boolean isFromWalaSend = false;
    /**
     * Set by isCanLongClick and reset to false by BigImgOut.
     */
    private boolean canLongClick = false;
    private OnPrepareOut prepareOut;
    /**
     * Pictures passed to BigWalaImgIn; BigWalaOut reads the current page's width and height from
     * it to rebuild the start rectangle.
     */
    private List<Picture> piclist;
    /**
     * Runs the delayed runnables that finish the Wala enter and exit paths; onDestory clears them.
     */
    private CallbackHandler handler = new CallbackHandler();
    /**
     * Pictures currently marked selected; its size drives the badge and is checked against
     * maxCount before another selection.
     */
    private ArrayList<Picture> selectedList;
    private int maxCount = 4;
    private ImageView saveBtn;
    private ImageView shareBtn;

    /**
     * Host hooks for closing: onPrepareSmallView gives the rectangle for the given page, onEndOut
     * is called once the preview is hidden, and onUpdateMainView after a picture is deleted in
     * delete mode.
     */
    public interface OnPrepareOut {
        AnimToViewRect onPrepareSmallView(int curPage);//准备中

        void onEndOut();//完成

        void onUpdateMainView();

    }

    /**
     * Inflates and binds the child views at once, so setters such as setCancelVisible work before
     * Init is called.
     */
    public BigImagePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView();
    }

    /**
     * Drops every pending runnable posted by the Wala paths, so their final hiding and onEndOut
     * calls no longer run after this.
     */
    public void onDestory() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void Init(View showSmallView, Activity baseActivity) {
        Init(showSmallView, baseActivity, null);
    }

    /**
     * Uses the activity's content view as the root whose screen position and size all enter and
     * exit offsets are measured against.
     */
    public void Init(View showSmallView, Activity baseActivity, IAnimOutListener animOutListener) {
        mRoot = baseActivity.findViewById(android.R.id.content);
        this.baseActivity = baseActivity;
        this.mAnimOutListener = animOutListener;
    }

    /**
     * Lets the caller choose the root view used for the measurements; unlike Init it leaves
     * mAnimOutListener as it was.
     */
    public void initRoot(View rootView, Activity baseActivity) {
        mRoot = rootView;
        this.baseActivity = baseActivity;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setCancelVisible(boolean visible) {
        this.previewCancel.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Inflates the layout into this view itself, then pushes the header and the cancel button down
     * by the status bar height so they start below that area.
     */
    private void findView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bigimage_preview, this);
        bottomBtnLayout = findViewById(R.id.preview_bottom_funtion);
        saveBtn = (ImageView) findViewById(R.id.preview_save);
        shareBtn = (ImageView) findViewById(R.id.preview_share);
        mMask = findViewById(R.id.big_iamge_mask);
        mImgBig = (com.alteria.views.preview.MyViewPager) findViewById(R.id.big_image_viewpager);
        mWalaImgBig = (ImageView) findViewById(R.id.big_image_img);
        mHeader = findViewById(R.id.preview_photo_header);
        photoCount = (TextView) findViewById(R.id.preview_photo_count);
        previewCancel = (ImageButton) findViewById(R.id.preview_photo_cancel);
        photoBtn = (ImageButton) findViewById(R.id.preview_photo_btn);
        selectFinish = (TextView) findViewById(R.id.preview_photo_finish);

        ((RelativeLayout.LayoutParams) mHeader.getLayoutParams()).topMargin = getStatusBarHeight();
        ((RelativeLayout.LayoutParams) previewCancel.getLayoutParams()).topMargin = getStatusBarHeight();

        previewCancel.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        selectFinish.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        Resources res = getResources();
        if (Build.VERSION.SDK_INT >= 19) {
            int resourceId = res.getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * Puts the preview in select mode: copies the already selected pictures into a fresh
     * selectedList, shows the header and finish button, and attaches a badge with the selected
     * count to the finish button. A null selList leaves selectedList empty, and the page listener
     * then does nothing because photoList is null.
     */
    public void InitPhotoList(ArrayList<Picture> selList, int fromType) {
        isFromWalaSend = false;
        WalaFromType = fromType;
        photoList = selList;
        selectedList = new ArrayList<>();
        if (selList != null) {
            for (Picture pic : selList) {
                if (pic.isSelected()) {
                    selectedList.add(pic);
                }
            }
        }
        mHeader.setVisibility(VISIBLE);
        selectFinish.setVisibility(VISIBLE);
        badgeView = new BadgeView(getContext());
        // selectedList was just created above, so the null branch is never taken here.
        badgeView.setBadgeCount(selectedList != null ? selectedList.size() : 0);
        badgeView.setBadgeGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        badgeView.setTargetView(selectFinish);

        mImgBig.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                // On each page change the counter is 1-based, so position 0 of 5 shows "1/5", and
                // the check icon follows the picture's selected flag.
                if (photoList != null) {
                    photoCount.setText(position + 1 + "/" + photoList.size());
                    if (photoList.get(position).isSelected()) {
                        photoBtn.setImageResource(R.drawable.icon_walaselected);
                        photoBtn.setSelected(true);
                    } else {
                        photoBtn.setImageResource(R.drawable.icon_walaselect);
                        photoBtn.setSelected(false);
                    }
                }
            }
        });
    }

    /**
     * Puts the preview in delete mode: the header button gets the delete icon and the page
     * listener only updates the counter; selectedList and the badge are not touched.
     */
    public void InitWalaSendPicList(List<Picture> selList) {
        isFromWalaSend = true;
        photoList = selList;
        mHeader.setVisibility(VISIBLE);
        photoBtn.setImageResource(R.drawable.icon_walapicdelete);

        mImgBig.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                if (photoList != null) {
                    photoCount.setText(position + 1 + "/" + photoList.size());
                }
            }
        });
    }

    public boolean isShowBigImg() {
        return isShowBigImg;
    }

    /**
     * Returns null until an entry method has built the adapter.
     */
    public String getCurrentUrl() {
        return bigImgAdapter != null ? bigImgAdapter.getCurrentUrl() : null;
    }

    /**
     * Ignored while an animation runs. It tells the listener first, then asks prepareOut for the
     * rectangle of the current page and runs the exit that matches how the preview was opened.
     * Without prepareOut, toRect keeps its earlier value, and if that is null the exit methods
     * return and the preview stays shown.
     */
    public void BigImgOut() {
        if (animOn)
            return;
        if (mAnimOutListener != null) {
            mAnimOutListener.animOut();
        }
        if (bigFromWala) {
            if (prepareOut != null) {
                toRect = prepareOut.onPrepareSmallView(mImgBig.getCurrentItem());
            }
            bigFromWala = false;
            BigWalaOut();
        } else {
            if (prepareOut != null) {
                toRect = prepareOut.onPrepareSmallView(mImgBig.getCurrentItem());
            }
            BigOut();
        }
        canLongClick = false;
    }

    /**
     * Does nothing until an entry method has created the adapter.
     */
    public void savePic() {
        if (bigImgAdapter != null) {
            bigImgAdapter.savePicture();
        }
    }

    /**
     * The context must be a FragmentActivity, otherwise the cast throws ClassCastException.
     */
    private FragmentManager getFragmentManager() {
        return ((FragmentActivity) getContext()).getSupportFragmentManager();
    }

    /**
     * @param showSmallView 小图所在布局
     * @param smallW        小图宽
     * @param smallH        小图高
     * @param thumb         要进行放大的图片缩略图（可为空）
     * @param bigImgUrls    大图路径
     */
    public void BigIn(View showSmallView, int smallW, int smallH, Bitmap thumb, List<String> bigImgUrls, int curPage) {
        // A second call during a running animation is ignored, so the adapter is not rebuilt
        // mid-transition.
        if (animOn)
            return;
        animOn = true;
        bottomBtnLayout.setVisibility(VISIBLE);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(ANIM_DELAY);
        bottomBtnLayout.startAnimation(alphaAnim);
        this.setVisibility(VISIBLE);
        bigImgAdapter = new ImgPreviewVPAdapter(getFragmentManager(), getContext(), mImgBig, bigImgUrls, thumb);
        bigImgAdapter.setiPreviewPresenter(this);
        bigImgAdapter.setOriginItem(curPage);
        mImgBig.setAdapter(bigImgAdapter);
        mImgBig.setCurrentItem(curPage, false);
        mImgBig.setCanTouch(false);
        isShowBigImg = true;

        // 计算按小图等比例放大后图的宽高
        mBigW = DisplayUtil.getScreenWidth(getContext());
        // Worked case for this overload: smallW 200, smallH 150 and a 1080 screen give mBigW 1080
        // and mBigH 810.
        mBigH = (int) (((float) smallH / smallW) * mBigW);
        // 放大放大时的缩放比例1.0-->“最小绿图放大后的宽”，若等比例放大则这两次缩放比例一样
        float fromXScale = 1.0f / (float) (Math.round(mBigW * 1000 / smallW) / 1000.0);
        float toXScale = 1.0f;
        float fromYScale = 1.0f / (float) (Math.round(mBigH * 1000 / smallH) / 1000.0);
        float toYScale = 1.0f;
        sclAmIn = AnimationFactory.createScaleAnimation(true, ANIM_DELAY, fromXScale, toXScale, fromYScale, toYScale,
                0.5f, 0.5f);

        int[] fromLocation = new int[2];
        showSmallView.getLocationInWindow(fromLocation);
        int fromY = fromLocation[1];
        int fromX = fromLocation[0];
        // fromLocation is reused: from here on it holds the root's on-screen position, while fromX
        // and fromY keep the small view's window position.
        mRoot.getLocationOnScreen(fromLocation);
        // Top gap if the big image were centered vertically in the root; subtracting it turns the
        // small view's center into an offset from that centered position.
        int aboutTab = (mRoot.getHeight() - mBigH) / 2;

        // 点圆的横坐标-“缩放后大图平移后距右边的距离

        float aboutX = mRoot.getWidth() / 2 - smallW / 2 - (mRoot.getWidth() - fromX - showSmallView.getWidth() / 2 - smallW);

        // 大图移动到正中,根据宽的来算的高，则-（（“放大后大图的高”-“原图小图的高”）/ 2）
        int aboutY = -(mBigH / 2 - smallH / 2);
        // The pager starts shifted onto the small view (x from aboutX, y from the small view's
        // center less the root top, the centering gap and half the height difference) and slides
        // to offset 0 while it scales up to 1.0.
        tranAmIn = AnimationFactory.createTranslateAnimation(true, ANIM_DELAY, Animation.ABSOLUTE, aboutX, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, fromY + showSmallView.getHeight() / 2 - fromLocation[1] - aboutTab + aboutY, Animation.ABSOLUTE, 0f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(sclAmIn);
        animationSet.addAnimation(tranAmIn);
        // Only when the set finishes are animOn cleared and pager touch restored, so swipes cannot
        // interrupt the growth.
        animationSet.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animOn = false;
                mImgBig.setCanTouch(true);
            }
        });
        mImgBig.setVisibility(VISIBLE);
        mImgBig.startAnimation(animationSet);

        // One fade-in is made lazily and reused by every entry path.
        if (alphaIn == null) {
            alphaIn = new AlphaAnimation(0.0f, 1.0f);
            alphaIn.setDuration(ANIM_DELAY);
        }
        mMask.setVisibility(VISIBLE);
        mMask.startAnimation(alphaIn);
        // Makes the host activity rebuild its options menu now that the preview is shown;
        // baseActivity must have been set through Init or initRoot.
        baseActivity.invalidateOptionsMenu();
    }

    /**
     * @param showSmallView 小图所在布局
     * @param thumb         要进行放大的图片缩略图（可为空）
     * @param bigImgUrls    大图路径
     */
    public void BigIn(View showSmallView, Bitmap thumb, List<String> bigImgUrls, int curPage) {
        if (animOn)
            return;
        animOn = true;
        bottomBtnLayout.setVisibility(VISIBLE);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(ANIM_DELAY);
        bottomBtnLayout.startAnimation(alphaAnim);
        this.setVisibility(VISIBLE);
        if (photoList != null) {
            photoCount.setText(curPage + 1 + "/" + photoList.size());
            if (photoList.get(curPage).isSelected()) {
                photoBtn.setImageResource(R.drawable.icon_walaselected);
                photoBtn.setSelected(true);
            } else {
                photoBtn.setImageResource(R.drawable.icon_walaselect);
                photoBtn.setSelected(false);
            }
        }

        bigImgAdapter = new ImgPreviewVPAdapter(getFragmentManager(), getContext(), mImgBig, bigImgUrls, thumb);
        bigImgAdapter.setiPreviewPresenter(this);
        bigImgAdapter.setOriginItem(curPage);
        mImgBig.setAdapter(bigImgAdapter);
        mImgBig.setCurrentItem(curPage, false);
        mImgBig.setCanTouch(false);
        isShowBigImg = true;

        mBigW = DisplayUtil.getScreenWidth(getContext());
        mBigH = (int) (((float) showSmallView.getHeight() / showSmallView.getWidth()) * mBigW);
        float fromXScale = 1.0f / (float) (Math.round(mBigW * 1000 / showSmallView.getWidth()) / 1000.0);
        float toXScale = 1.0f;
        float fromYScale = 1.0f / (float) (Math.round(mBigH * 1000 / showSmallView.getHeight()) / 1000.0);
        float toYScale = 1.0f;
        sclAmIn = AnimationFactory.createScaleAnimation(true, ANIM_DELAY, fromXScale, toXScale, fromYScale, toYScale,
                0.5f, 0.5f);

        int[] fromLocation = new int[2];
        showSmallView.getLocationInWindow(fromLocation);
        int fromY = fromLocation[1];
        int fromX = fromLocation[0];
        mRoot.getLocationOnScreen(fromLocation);
        int aboutTab = (mRoot.getHeight() - mBigH) / 2;

        // 点圆的横坐标-“缩放后大图平移后距右边的距离
        float aboutX = mRoot.getWidth() / 2 - showSmallView.getWidth() / 2 - (mRoot.getWidth() - fromX - showSmallView.getWidth());
        int aboutY = -(mBigH / 2 - showSmallView.getHeight() / 2);
        tranAmIn = AnimationFactory.createTranslateAnimation(true, ANIM_DELAY, Animation.ABSOLUTE, aboutX, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, fromY - fromLocation[1] - aboutTab + aboutY, Animation.ABSOLUTE, 0f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(sclAmIn);
        animationSet.addAnimation(tranAmIn);
        animationSet.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animOn = false;
                mImgBig.setCanTouch(true);
            }
        });
        mImgBig.setVisibility(VISIBLE);
        mImgBig.startAnimation(animationSet);

        if (alphaIn == null) {
            alphaIn = new AlphaAnimation(0.0f, 1.0f);
            alphaIn.setDuration(ANIM_DELAY);
        }
        mMask.setVisibility(VISIBLE);
        mMask.startAnimation(alphaIn);
        baseActivity.invalidateOptionsMenu();
    }

    /**
     * Reverse of BigIn: the pager scales from 1.0 down toward toRect's size and slides toward its
     * position, and the end callback hides the pager, the mask and this view, clears animOn and
     * calls onEndOut.
     */
    private void BigOut() {
        if (animOn)
            return;
        if (toRect == null) {
            return;
        }
        animOn = true;
        mImgBig.setCanTouch(false);
        isShowBigImg = false;

        mBigW = DisplayUtil.getScreenWidth(getContext());
        // Worked case: a 270 x 270 toRect on a 1080 screen gives mBigH 1080, and 1080*1000/270 =
        // 4000 gives an end scale of 0.25 on both axes.
        mBigH = (int) (((float) toRect.height / toRect.width) * mBigW);
        float fromXScale = 1.0f;
        float toXScale = 1.0f / (float) (Math.round(mBigW * 1000 / toRect.width) / 1000.0);
        float fromYScale = 1.0f;
        float toYScale = 1.0f / (float) (Math.round(mBigH * 1000 / toRect.height) / 1000.0);
        sclAmOut = AnimationFactory.createScaleAnimation(true, ANIM_DELAY, fromXScale, toXScale, fromYScale, toYScale, 0.5f,
                0.5f);

        int[] fromLocation;
        fromLocation = new int[2];
        mRoot.getLocationOnScreen(fromLocation);
        int aboutTab = (mRoot.getHeight() - mBigH) / 2;

        // 点圆的横坐标-“缩放后大图平移后距右边的距离
        float aboutX = mRoot.getWidth() / 2 - toRect.width / 2 - (mRoot.getWidth() - toRect.x - toRect.width);
        int aboutY = -(mBigH / 2 - toRect.height / 2);
        tranAmOut = AnimationFactory.createTranslateAnimation(true, ANIM_DELAY, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, aboutX, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, toRect.y - fromLocation[1] - aboutTab + aboutY);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(sclAmOut);
        animationSet.addAnimation(tranAmOut);
        animationSet.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mImgBig.setVisibility(GONE);
                mMask.setVisibility(GONE);
                baseActivity.invalidateOptionsMenu();
                setVisibility(GONE);
                animOn = false;
                mImgBig.setCanTouch(true);
                if (prepareOut != null) {
                    prepareOut.onEndOut();
                }
            }
        });
        mImgBig.startAnimation(animationSet);
        // The fade-out is cached, so whichever exit builds it first fixes its duration: 400 ms if
        // built here, 300 ms if BigWalaOut built it first, and both exits then reuse it.
        if (alphaOut == null) {
            alphaOut = new AlphaAnimation(1.0f, 0.0f);
            alphaOut.setDuration(ANIM_DELAY + 100);
        }
        mMask.startAnimation(alphaOut);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(ANIM_DELAY);
        bottomBtnLayout.startAnimation(alphaAnim);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animOn is set, every touch is taken here so the pager and the buttons do not
        // receive it.
        return animOn ? true : super.onInterceptTouchEvent(ev);// 拦截事件
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return animOn ? true : super.onTouchEvent(event);// 拦截事件
    }

    /**
     * 放大图片,移动效果与点击直接看大图不同
     *
     * @param showSmallView 小图的view
     * @param thumb         要进行放大的图片缩略图（可为空）
     * @param walaImgUriList    要显示的图片地址集合
     * @param curPage       显示的是集合中的哪一张图片
     */
    public void BigWalaImgIn(View showSmallView, Bitmap thumb, List<Picture> walaImgUriList, int curPage) {
        if (animOn) {
            return;
        }
        if (isShowBigImg) {
            return;
        }
        animOn = true;
        // The bottom buttons are hidden in this path, unlike the BigIn overloads which fade them
        // in.
        bottomBtnLayout.setVisibility(INVISIBLE);
        this.setVisibility(VISIBLE);
        piclist = walaImgUriList;
        if (photoList != null) {
            photoCount.setText(curPage + 1 + "/" + photoList.size());
            if (!isFromWalaSend) {
                if (photoList.get(curPage).isSelected()) {
                    photoBtn.setImageResource(R.drawable.icon_walaselected);
                    photoBtn.setSelected(true);
                } else {
                    photoBtn.setImageResource(R.drawable.icon_walaselect);
                    photoBtn.setSelected(false);
                }
            }
        }

        List<String> bigImgUrls = new ArrayList<>();
        for (int i = 0; i < walaImgUriList.size(); i++) {
            bigImgUrls.add(walaImgUriList.get(i).getPictureUrl());
        }
        bigImgAdapter = new ImgPreviewVPAdapter(getFragmentManager(), getContext(), mImgBig, bigImgUrls, thumb);
        bigImgAdapter.setiPreviewPresenter(this);
        bigImgAdapter.setOriginItem(curPage);
        mImgBig.setAdapter(bigImgAdapter);
        mImgBig.setCurrentItem(curPage, false);
        bigFromWala = true;
        isShowBigImg = true;
        float scale;
        // Height over width of the current picture; a zero width is mapped to 0 so the plain fade
        // is used instead of dividing by zero.
        if (walaImgUriList.get(curPage).getWidth() == 0) {
            scale = 0f;
        } else {
            scale = (float) walaImgUriList.get(curPage).getHeight() / (float) walaImgUriList.get(curPage).getWidth();
        }
        //先做一个普普通通的渐渐显示
        if (scale < 0.001f) {
            if (alphaIn == null) {
                alphaIn = new AlphaAnimation(0.0f, 1.0f);
                alphaIn.setDuration(ANIM_DELAY);
            }
            mImgBig.setVisibility(VISIBLE);
            mImgBig.startAnimation(alphaIn);
            mMask.setVisibility(VISIBLE);
            mMask.startAnimation(alphaIn);
            // The fade needs no end handling, so animOn is cleared at once and touch is not turned
            // off.
            animOn = false;
            baseActivity.invalidateOptionsMenu();
        } else {
            // A supplied thumb is used as is; otherwise a bitmap is built from the small view's
            // drawing cache while caching is switched on.
            if (thumb != null) {
            } else {
                showSmallView.setDrawingCacheEnabled(true);
                thumb = Bitmap.createBitmap(showSmallView.getDrawingCache());
                showSmallView.setDrawingCacheEnabled(false);
            }
            mWalaImgBig.setVisibility(VISIBLE);
            mWalaImgBig.setImageBitmap(thumb);
            mImgBig.setCanTouch(false);
            //瞬间移动到指定坐标，瞬间放大到指定大小，viewpager开始正常化，中间使用一个ImageVIew作为过渡
            int fromLocation[] = {0, 0};// 缩略图绝对坐标
            showSmallView.getLocationInWindow(fromLocation);
            int rootLocation[] = {0, 0};
            mRoot.getLocationOnScreen(rootLocation);// 缩略图y一要处于伪root之下
            final int fromWidth = showSmallView.getWidth();
            final int fromHeight = showSmallView.getHeight();
            final int fromX = fromLocation[0];
            // The y start is taken relative to the root's top on screen, because the image is
            // placed inside this view below that top.
            final int fromY = fromLocation[1] - rootLocation[1];

            // 准备缩放的目标
            int targetWidth = DisplayUtil.getScreenWidth(getContext());
            int targetHeight = mRoot.getHeight();
            // Only a ratio of exactly 0.001 reaches here without passing this test, and then keeps
            // the full screen width and root height.
            if (scale > 0.001f) {
                targetHeight = (int) (targetWidth * scale);
                if (targetHeight > mRoot.getHeight()) {
                    targetHeight = mRoot.getHeight();
                }
                targetWidth = (int) (targetHeight / scale);
            }
            final int toX = (DisplayUtil.getScreenWidth(getContext()) - targetWidth) / 2;
            final int toY = (mRoot.getHeight() - targetHeight) / 2;

            final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIM_DELAY);
            final int toWidth = targetWidth;
            final int toHeight = targetHeight;

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Linear blend from the start to the target rectangle; at f = 0.5 a 200-wide
                    // view heading for 1080 is 640 wide.
                    float f = (Float) animation.getAnimatedValue();
                    int width = (int) (fromWidth + (toWidth - fromWidth) * f);
                    int height = (int) (fromHeight + (toHeight - fromHeight) * f);
                    int x = (int) (fromX + (toX - fromX) * f);
                    int y = (int) (fromY + (toY - fromY) * f);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWalaImgBig.getLayoutParams();
                    lp.width = width;
                    lp.height = height;
                    mWalaImgBig.setLayoutParams(lp);
                    mWalaImgBig.setX(x);
                    mWalaImgBig.setY(y);
                }
            });
            anim.start();

            // Ends the transition after the fixed delay instead of relying on an animator
            // listener: it stops the animator if still running, shows the pager, hides the bitmap
            // and restores touch.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (anim.isRunning()) {
                        anim.cancel();
                    }
                    mImgBig.setVisibility(VISIBLE);
                    mWalaImgBig.setVisibility(GONE);
                    animOn = false;
                    mImgBig.setCanTouch(true);
                }
            }, ANIM_DELAY);
            if (alphaIn == null) {
                alphaIn = new AlphaAnimation(0.0f, 1.0f);
                alphaIn.setDuration(ANIM_DELAY);
            }
            mMask.setVisibility(VISIBLE);
            mMask.startAnimation(alphaIn);
            baseActivity.invalidateOptionsMenu();
        }
    }

    /**
     * Wala exit, mirroring BigWalaImgIn: a null or empty piclist hides everything at once without
     * calling onEndOut, a picture without a usable ratio fades out, and otherwise mWalaImgBig
     * shrinks from the centered fit to toRect.
     */
    private void BigWalaOut() {
        if (animOn)
            return;
        if (toRect == null) {
            return;
        }
        if (piclist == null || piclist.size() == 0) {
            animOn = false;
            isShowBigImg = false;
            mImgBig.setCanTouch(true);
            mWalaImgBig.setVisibility(GONE);
            this.setVisibility(View.GONE);
            return;
        }
        animOn = true;
        isShowBigImg = false;

        // The current page indexes piclist, so the page must still exist in that list.
        int curPage = mImgBig.getCurrentItem();

        float scale;
        if (piclist.get(curPage).getWidth() == 0) {
            scale = 0f;
        } else {
            scale = (float) piclist.get(curPage).getHeight() / (float) piclist.get(curPage).getWidth();
        }
        if (scale < 0.001f) {
            if (alphaOut == null) {
                alphaOut = new AlphaAnimation(1.0f, 0.0f);
                alphaOut.setDuration(ANIM_DELAY);
            }
            mImgBig.startAnimation(alphaOut);
            mMask.startAnimation(alphaOut);
            // The mask is kept visible during the fade and hidden only by the delayed runnable
            // below.
            mMask.setVisibility(VISIBLE);
            baseActivity.invalidateOptionsMenu();

            // onEndOut is delayed until the fade has had its full ANIM_DELAY.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animOn = false;
                    mWalaImgBig.setVisibility(GONE);
                    mImgBig.setVisibility(GONE);
                    mMask.setVisibility(GONE);
                    BigImagePreview.this.setVisibility(View.GONE);
                    if (prepareOut != null) {
                        prepareOut.onEndOut();
                    }
                }
            }, ANIM_DELAY);
        } else {
            // When the adapter reports a changed page, the bitmap left from entry is replaced with
            // the cached bitmap for the current URL, if Volley has it, so the shrinking image
            // matches the page on screen.
            if (bigImgAdapter.isPagerChanged()) {
                String url = getCurrentUrl();
                if (StringUtil.isNotEmpty(url)) {
                    Bitmap bitmap = HttpService.VOLLEY.getCachedBitmapLoader(ImageUrlUtil.getCacheUrl(url));
                    if (bitmap != null) {
                        mWalaImgBig.setImageBitmap(bitmap);
                    }
                }
            }
            mImgBig.setCanTouch(false);

            mWalaImgBig.setVisibility(VISIBLE);
            // The pager is hidden at once, so only the moving bitmap is seen during the exit.
            mImgBig.setVisibility(GONE);
            int rootLocation[] = {0, 0};// 缩略图y一要处于伪root之下
            mRoot.getLocationOnScreen(rootLocation);

            // 准备缩放的目标
            final int toWidth = toRect.width;
            final int toHeight = toRect.height;
            final int toX = toRect.x;
            // The target y is made relative to the root's top on screen, just as the start y is in
            // BigWalaImgIn.
            final int toY = toRect.y - rootLocation[1];

            // 准备缩放的起点
            int startWidth = DisplayUtil.getScreenWidth(getContext());
            int startHeight = mRoot.getHeight();
            if (scale != 0f) {
                startHeight = (int) (startWidth * scale);
                if (startHeight > mRoot.getHeight()) {
                    startHeight = mRoot.getHeight();
                }
                startWidth = (int) (startHeight / scale);
            }

            final int fromX = (DisplayUtil.getScreenWidth(getContext()) - startWidth) / 2;
            final int fromY = (mRoot.getHeight() - startHeight) / 2;

            final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIM_DELAY);
            final int fromWidth = startWidth;
            final int fromHeight = startHeight;

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (Float) animation.getAnimatedValue();
                    int width = (int) (fromWidth + (toWidth - fromWidth) * f);
                    int height = (int) (fromHeight + (toHeight - fromHeight) * f);
                    int x = (int) (fromX + (toX - fromX) * f);
                    int y = (int) (fromY + (toY - fromY) * f);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWalaImgBig.getLayoutParams();
                    lp.width = width;
                    lp.height = height;
                    mWalaImgBig.setLayoutParams(lp);
                    mWalaImgBig.setX(x);
                    mWalaImgBig.setY(y);
                }
            });

            anim.start();

            // After ANIM_DELAY everything is hidden, the menu is rebuilt, touch is restored and
            // onEndOut is called, whether or not the animator has finished.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (anim.isRunning()) {
                        anim.cancel();
                    }
                    mWalaImgBig.setVisibility(GONE);
                    mImgBig.setVisibility(View.GONE);
                    mMask.setVisibility(GONE);
                    BigImagePreview.this.setVisibility(View.GONE);
                    baseActivity.invalidateOptionsMenu();
                    animOn = false;
                    mImgBig.setCanTouch(true);
                    if (prepareOut != null) {
                        prepareOut.onEndOut();
                    }
                }
            }, ANIM_DELAY);

            if (alphaOut == null) {
                alphaOut = new AlphaAnimation(1.0f, 0.0f);
                alphaOut.setDuration(ANIM_DELAY);
            }
            mMask.startAnimation(alphaOut);
        }
    }

    @Override
    public void savePic(String url) {
        ImgPreviewHelper.savePic(getContext(), url);
    }

    @Override
    public void animOut() {
        BigImgOut();
    }

    @Override
    public boolean canLongClick() {
        return false;
    }

    /**
     * Needed for a normal close: without it toRect is never filled and the exit methods return
     * early.
     */
    public void setOutListener(OnPrepareOut onPrepareOut) {
        this.prepareOut = onPrepareOut;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_photo_cancel:
                BigImgOut();
                break;
            case R.id.preview_photo_btn:
                if (isFromWalaSend) {// 发送新鲜事时的预览
                    if (null != photoList) {
                        // Delete mode: the entry at the current page is removed from photoList
                        // first, the host is told to refresh, and an emptied list closes the
                        // preview at once without animation.
                        bigImgAdapter.setIsChanged(true);
                        photoList.remove(mImgBig.getCurrentItem());

                        if (prepareOut != null) {
                            prepareOut.onUpdateMainView();
                        }

                        if (null == photoList || photoList.size() == 0) {
                            mWalaImgBig.setVisibility(GONE);
                            mImgBig.setVisibility(GONE);
                            mMask.setVisibility(GONE);
                            BigImagePreview.this.setVisibility(View.GONE);
                            isShowBigImg = false;
                            if (prepareOut != null) {
                                prepareOut.onEndOut();
                            }
                            // This break leaves the whole switch, so the adapter update below is
                            // skipped when nothing is left.
                            break;
                        }
                        // The same index is removed from the adapter's list, so the pager pages
                        // and photoList stay aligned, and the counter then shows the page the
                        // pager lands on.
                        bigImgAdapter.getResources().remove(mImgBig.getCurrentItem());
                        bigImgAdapter.notifyDataSetChanged();
                        if (photoList != null)
                            photoCount.setText(mImgBig.getCurrentItem() + 1 + "/" + photoList.size());

                    }
                } else {
                    // Select mode, unselect: the picture's flag is cleared and the first
                    // selectedList entry with the same URL is removed.
                    if (photoBtn.isSelected()) {
                        photoBtn.setImageResource(R.drawable.icon_walaselect);
                        photoBtn.setSelected(false);
                        Picture tmp = photoList.get(mImgBig.getCurrentItem());
                        tmp.setSelected(false);
                        for (Picture pic : selectedList) {
                            if (pic.getPictureUrl().equals(tmp.getPictureUrl())) {
                                // The break right after the removal is needed, because continuing
                                // a for-each loop over a list just changed throws
                                // ConcurrentModificationException.
                                selectedList.remove(pic);
                                // The event reports the from type, the new unselected state and
                                // the page index; it is only posted when a matching entry was
                                // found.
                                EventBus.getDefault().post(new EventDeliverModel(13, new OptionState(WalaFromType, false, mImgBig.getCurrentItem())));
                                break;
                            }
                        }
                        badgeView.setBadgeCount(selectedList.size());
                    } else {
                        int count = selectedList == null ? 0 : selectedList.size();
                        // The limit is reached when the count equals maxCount: with the default 4
                        // and four selected, a toast shows the limit and nothing changes.
                        if (count == maxCount) {
                            Toast.makeText(getContext(), "最多" + maxCount + "张", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        photoBtn.setImageResource(R.drawable.icon_walaselected);
                        photoBtn.setSelected(true);
                        photoList.get(mImgBig.getCurrentItem()).setSelected(true);
                        // Selection marks the picture, adds it to selectedList and posts the same
                        // event with the selected state true.
                        selectedList.add(photoList.get(mImgBig.getCurrentItem()));
                        EventBus.getDefault().post(new EventDeliverModel(13, new OptionState(WalaFromType, true, mImgBig.getCurrentItem())));
                        badgeView.setBadgeCount(selectedList != null ? selectedList.size() : 0);
                    }
                }
                break;
            case R.id.preview_photo_finish:
                // Closes the host activity; the selections were already posted as events and
                // written into the picture objects.
                baseActivity.finish();
                break;
            case R.id.preview_save:
                savePic();
                break;
            default:
                break;
        }
    }

    /**
     * Target rectangle for closing; both exits subtract the root's on-screen top from y, so y is
     * expected on the same scale as the root's screen position.
     */
    public static class AnimToViewRect {
        public int width;
        public int height;
        public int x;
        public int y;
    }

    /**
     * Called at the start of BigImgOut, before the exit animation is chosen.
     */
    public interface IAnimOutListener {
        void animOut();
    }

    /**
     * bigImgAdapter is set only by an entry method, so calling this before any entry throws
     * NullPointerException.
     */
    public void updatePicList(List<String> urls) {
        bigImgAdapter.setResources(urls);
    }

    /**
     * The stored flag is reset to false every time BigImgOut runs.
     */
    public void isCanLongClick(boolean longClick) {
        canLongClick = longClick;
    }
}
