/*
 * Shows one tutorial card: a cover image, title and address over a progress background, plus a
 * status icon whose taps become delete, pause or resume callbacks carrying the card's position.
 * setStatus picks the icon and mask for a Status, and setProgress drives the background. onClick
 * switches between DOWNLOADING and PAUSED itself before it notifies the listener, so the stored
 * status stays in step with the icon the user sees.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.AppToast;
import com.android.core.util.NetUtil;
import com.alteria.R;

public class MyTutorialCardView extends LinearLayout implements View.OnClickListener {
    private SelectableRoundedImageView mIvCard;
    private ImageView mIvStatus;
    private TextView mTvTitle;
    private TextView mTvAddress;
    private MyTutorialBgView mBackground;

    /**
     * NONE and FAILED reach the default branch of initStatus, so setting either one leaves the
     * current icon and mask as they were.
     */
    public static enum Status {
        NONE, DOWNLOADING, PAUSED, FAILED, DONE, DELETE
    }

    private Status mStatus = Status.NONE;
    private ICardClickListener mListener;
    /**
     * Passed back unchanged in every listener callback; it stays 0 unless the two-argument
     * constructor or setPosition supplies a value.
     */
    private int mPosition = 0;

    public MyTutorialCardView(Context context) {
        super(context);
        init(context);
    }

    public MyTutorialCardView(Context context, int position) {
        super(context);
        init(context);

        mPosition = position;
    }

    public MyTutorialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyTutorialCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setListener(ICardClickListener listener) {
        mListener = listener;
    }

    public void setStatus(Status status) {
        mStatus = status;
        initStatus();
    }

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to the
        // card, which is why findViewById on the returned view finds them.
        View view = LayoutInflater.from(context).inflate(R.layout.my_tutorial_card_view, this);

        mIvCard = (SelectableRoundedImageView) view.findViewById(R.id.iv_card);
        mIvStatus = (ImageView) view.findViewById(R.id.iv_status);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title_mytutorial);
        mTvAddress = (TextView) view.findViewById(R.id.tv_address_mytutorial);
        mBackground = (MyTutorialBgView) view.findViewById(R.id.card_bg);

        // Only the status icon gets a click listener, and onClick acts only on that icon's id.
        mIvStatus.setOnClickListener(this);
    }

    private void initStatus() {
        switch (mStatus) {
            case DOWNLOADING:
                mIvStatus.setImageResource(R.drawable.icon_card_pause);
                showMask(true, true);
                break;
            case PAUSED:
                mIvStatus.setImageResource(R.drawable.icon_card_play);
                showMask(true, true);
                break;
            case DONE:
                // DONE hides both the background and the icon, so icon taps can no longer arrive.
                showMask(false, true);
                break;
            case DELETE:
                showDelete();
                break;
            default:
                break;
        }
    }

    public void setInfo(String title, String address, String cover) {
        mTvTitle.setText(title);
        mTvAddress.setText(address);

        // The cover is requested at 400x400, and the corner radii are then set in dp on the
        // rounded image view.
        HttpService.VOLLEY.startImageLoader2(mIvCard, cover, 400, 400);
        mIvCard.setCornerRadiusesDP(7, 6, 7, 6);
    }

    public void setProgress(float progress) {
        mBackground.setProgress(progress);
    }

    public void showDelete() {
        mIvStatus.setImageResource(R.drawable.icon_card_delete);
        showMask(true, false);
    }

    /**
     * When show is true, isProgress is passed to setPierced: true for the download states and
     * false for delete. When show is false, only visibility changes and setPierced is not called.
     */
    private void showMask(boolean show, boolean isProgress) {
        if (show) {
            mBackground.setVisibility(VISIBLE);
            mBackground.setPierced(isProgress);
            mIvStatus.setVisibility(VISIBLE);
        } else {
            mBackground.setVisibility(GONE);
            mIvStatus.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_status:
                if (mListener != null) {
                    // With no listener set, a tap does nothing at all, not even the icon swap.
                    if (mStatus == Status.DELETE) {
                        mListener.onDelete(mPosition);
                    } else if (mStatus == Status.DOWNLOADING) {
                        // The icon and status are switched before onPause is called, so the next
                        // tap is handled as a resume.
                        mIvStatus.setImageResource(R.drawable.icon_card_play);
                        mStatus = Status.PAUSED;

                        mListener.onPause(mPosition);
                    } else if (mStatus == Status.PAUSED) {
                        // Resuming needs a network connection; without one, a toast is shown and
                        // the status stays PAUSED with no callback.
                        if (!NetUtil.isNetworkConnected()) {
                            AppToast.ShowToast("\u60a8\u7684\u624b\u673a\u65e0\u6cd5\u6b63\u5e38\u8fde\u63a5\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u8bbe\u7f6e\u662f\u5426\u6b63\u786e.");
                            return;
                        }

                        mIvStatus.setImageResource(R.drawable.icon_card_pause);
                        mStatus = Status.DOWNLOADING;

                        mListener.onDown(mPosition);
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface ICardClickListener {
        void onDown(int position);

        void onDelete(int position);

        void onPause(int position);
    }
}
