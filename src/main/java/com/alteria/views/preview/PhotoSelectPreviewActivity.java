/*
 * Adds a selection overlay on top of the image preview. The overlay has a header with the page
 * counter, a toggle to pick or unpick the current picture, a badge counting the picks and a finish
 * button; when show_delete is set, a delete button replaces the toggle. The selected list, the
 * limit and a source type come in as Intent extras. The overlay layout sits above the base content
 * and fades in and out with each base transition. Each pick or unpick updates the ViewPicture flag
 * and selectPictures together and posts an EventBus event. The edited list is returned as
 * intent_photoinfo when finish is pressed, and in delete mode on any exit.
 */
package com.alteria.views.preview;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alteria.R;
import com.alteria.model.Picture;
import com.alteria.statsasync.model.EventDeliverModel;
import com.alteria.views.BadgeView;

import java.util.ArrayList;

import unnamed.OptionState;
import de.greenrobot.event.EventBus;

public class PhotoSelectPreviewActivity extends ShowImagePreviewActivity {

    public static int MAX_PHOTO_COUNT = 4;

    /**
     * Intent extra key for the ArrayList<Picture> of pictures already picked; that same list is
     * edited here and handed back as the result.
     */
    public static final String PHOTO_SELECT_LIST = "photo_select_list";

    public static final String SHOW_DELETE = "show_delete";
    public static final String MAX_COUNT = "max_count";
    /**
     * Intent extra key for an int that is not used here except to be passed unchanged in every
     * OptionState posted on a pick or unpick.
     */
    public static final String WALA_FROM_TYPE = "wala_from_type";

    /**
     * The toggle and delete buttons call methods on this list, so it must be non-null for them;
     * only getSelectCount treats null as empty.
     */
    private ArrayList<Picture> selectPictures;
    private View mHeader;
    private TextView photoCount;
    private ImageButton previewCancel, photoBtn, deleteBtn;
    private TextView selectFinish;
    private BadgeView badgeView;
    /**
     * Upper bound on the size of selectPictures, checked before each pick; the Intent value
     * overrides this default.
     */
    private int maxCount = 4;
    private boolean showDeleteIcon = false;

    private int WalaFromType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already run, so mImgBig and pictureList are set. Its BigIn or
        // alphaShow reads the overlay views, so initView must have run before either executes.
        selectPictures = (ArrayList<Picture>) getIntent().getSerializableExtra(PHOTO_SELECT_LIST);
        showDeleteIcon = getIntent().getBooleanExtra(SHOW_DELETE, false);
        WalaFromType = getIntent().getIntExtra(WALA_FROM_TYPE, 0);
        maxCount = getIntent().getIntExtra(MAX_COUNT, 4);

        // The overlay is added over the base layout rather than replacing it, so the pager stays
        // underneath. frontLayout is the view that the transition overrides fade.
        frontLayout = LayoutInflater.from(this).inflate(R.layout.image_preview_photo_select_layout, null);
        addContentView(frontLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView();
    }

    private View frontLayout;

    @Override
    protected void doInOnCreate() {
        super.doInOnCreate();
        // requestWindowFeature only takes effect before the window content is set, which is why
        // these flags are requested in this hook.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setTranslucentStatus(true);
    }

    /**
     * Fades the overlay out alongside the base zoom-out. The fade starts even when the base call
     * returned early because a transition was already running.
     */
    @Override
    protected void BigOut() {
        super.BigOut();
        ObjectAnimator.ofFloat(frontLayout, "alpha", 1.0f, 0.0f).setDuration(300).start();
    }

    /**
     * After the base zoom-in, shows a 1-based counter; for example, originIndex 2 in a list of 5
     * gives "3/5". In pick mode it also sets the toggle from the starting picture's flag.
     * photoCount and photoBtn must already be set.
     */
    @Override
    protected void BigIn() {
        super.BigIn();
        if (pictureList != null) {
            String temp = (originIndex + 1) + "/" + pictureList.size();
            photoCount.setText(temp);
            if (!showDeleteIcon) {
                if (pictureList.get(originIndex).isSelected()) {
                    photoBtn.setImageResource(R.drawable.icon_walaselected);
                    photoBtn.setSelected(true);
                } else {
                    photoBtn.setImageResource(R.drawable.icon_walaselect);
                    photoBtn.setSelected(false);
                }
            }
        }
        ObjectAnimator.ofFloat(frontLayout, "alpha", 0.0f, 1.0f).setDuration(300).start();
    }

    @Override
    protected void alphaHide() {
        super.alphaHide();
        ObjectAnimator.ofFloat(frontLayout, "alpha", 1.0f, 0.0f).setDuration(300).start();
    }

    @Override
    protected void alphaShow() {
        super.alphaShow();
        ObjectAnimator.ofFloat(frontLayout, "alpha", 0.0f, 1.0f).setDuration(300).start();
    }

    /**
     * The header is pushed down by the status bar height because the window is made translucent in
     * doInOnCreate, so content starts under the status bar.
     */
    private void initView() {
        mHeader = findViewById(R.id.preview_photo_header);
        photoCount = (TextView) findViewById(R.id.preview_photo_count);
        previewCancel = (ImageButton) findViewById(R.id.preview_photo_cancel);
        photoBtn = (ImageButton) findViewById(R.id.preview_photo_btn);
        deleteBtn = (ImageButton) findViewById(R.id.preview_detele_btn);
        selectFinish = (TextView) findViewById(R.id.preview_photo_finish);
        ((RelativeLayout.LayoutParams) mHeader.getLayoutParams()).topMargin = getStatusBarHeight();

        previewCancel.setOnClickListener(clickListener);
        photoBtn.setOnClickListener(clickListener);
        selectFinish.setOnClickListener(clickListener);
        deleteBtn.setOnClickListener(clickListener);
        // The badge is attached at the start of the finish button and shows the current size of
        // selectPictures.
        badgeView = new BadgeView(PhotoSelectPreviewActivity.this);
        badgeView.setBadgeCount(getSelectCount());
        badgeView.setBadgeGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        badgeView.setTargetView(selectFinish);
        // Keeps the counter and toggle in step with the page after every swipe. The position is
        // 0-based, so page 0 of 3 shows "1/3".
        mImgBig.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pictureList != null) {
                    String temp = (position + 1) + "/" + pictureList.size();
                    photoCount.setText(temp);
                    if (!showDeleteIcon) {
                        if (pictureList.get(position).isSelected()) {
                            photoBtn.setImageResource(R.drawable.icon_walaselected);
                            photoBtn.setSelected(true);
                        } else {
                            photoBtn.setImageResource(R.drawable.icon_walaselect);
                            photoBtn.setSelected(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Delete mode swaps the pick toggle for the delete button, so the two are never shown
        // together.
        if (showDeleteIcon) {
            deleteBtn.setVisibility(View.VISIBLE);
            photoBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Turns off the long-click action that the base preview allows.
     */
    @Override
    public boolean canLongClick() {
        return false;
    }

    /**
     * In delete mode every exit, including back, cancel and the fade-out, returns the edited list
     * as intent_photoinfo with RESULT_OK.
     */
    @Override
    public void finish() {
        if (showDeleteIcon) {
            Intent intent = new Intent();
            intent.putExtra("intent_photoinfo", selectPictures);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Null-tolerant size used by the badge, the limit check and the delete-mode counter.
     */
    private int getSelectCount() {
        return selectPictures == null ? 0 : selectPictures.size();
    }


    /**
     * One listener for all four overlay buttons, dispatched on view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.preview_photo_cancel:
                    // Cancel closes through the zoom-out, which ends in finish.
                    BigOut();
                    break;
                case R.id.preview_photo_btn:
                    // The button's selected state, not the picture's own flag, decides whether
                    // this press unpicks or picks.
                    if (photoBtn.isSelected()) {
                        photoBtn.setImageResource(R.drawable.icon_walaselect);
                        photoBtn.setSelected(false);
                        ViewPicture picture = pictureList.get(mImgBig.getCurrentItem());
                        picture.setSelected(false);
                        // Matches by URL because the stored entry may be a different object than
                        // the page's ViewPicture. The loop breaks right after remove, because
                        // continuing to iterate a list changed inside a for-each throws
                        // ConcurrentModificationException. If no URL matches, nothing is removed
                        // and no event is posted.
                        for (Picture picture1 : selectPictures) {
                            if (picture1.getPictureUrl().equals(picture.getPictureUrl())) {
                                selectPictures.remove(picture1);
                                // The event carries the source type, the new picked state and the
                                // pager index of the picture.
                                EventBus.getDefault().post(new EventDeliverModel(13, new OptionState(WalaFromType, false, mImgBig.getCurrentItem())));
                                break;
                            }
                        }
                        badgeView.setBadgeCount(getSelectCount());
                    } else {
                        // A pick is refused once the list holds maxCount items; for example, with
                        // maxCount 4 and four already picked, a toast shows the limit and nothing
                        // changes.
                        if (getSelectCount() >= maxCount) {
                            Toast.makeText(PhotoSelectPreviewActivity.this, "最多" + maxCount + "张", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        photoBtn.setImageResource(R.drawable.icon_walaselected);
                        photoBtn.setSelected(true);
                        ViewPicture picture = pictureList.get(mImgBig.getCurrentItem());
                        picture.setSelected(true);
                        // The ViewPicture itself is added to a Picture list, so ViewPicture is a
                        // Picture subtype.
                        selectPictures.add(picture);
                        EventBus.getDefault().post(new EventDeliverModel(13, new OptionState(WalaFromType, true, mImgBig.getCurrentItem())));
                        badgeView.setBadgeCount(getSelectCount());
                    }
                    break;
                case R.id.preview_detele_btn:
                    if (pictureList != null) {
                        bigImgAdapter.setIsChanged(true);
                        // Removes the same index from both lists, so delete mode relies on
                        // selectPictures holding the same pictures in the same order as
                        // pictureList.
                        pictureList.remove(mImgBig.getCurrentItem());
                        selectPictures.remove(mImgBig.getCurrentItem());
                        // Deleting the last picture closes the screen; because this is delete
                        // mode, finish returns the now empty list.
                        if (pictureList == null || pictureList.size() == 0) {
                            finish();
                            return;
                        }
                        bigImgAdapter.removeCurrentItem();
                        // The counter uses the remaining selected count as its total, showing the
                        // pager's current index plus one over that count.
                        String temp = (mImgBig.getCurrentItem() + 1) + "/" + getSelectCount();
                        photoCount.setText(temp);
                        badgeView.setBadgeCount(getSelectCount());
                    }
                    break;
                case R.id.preview_photo_finish:
                    // Returns the selection in either mode; in delete mode finish then writes the
                    // same result a second time.
                    Intent intent = new Intent();
                    intent.putExtra("intent_photoinfo", selectPictures);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

}
