package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

public class PullAllRefreshListView extends PullToRefreshListView {
    private final int PULL_SPACE_TO_REFLUSE = 300;
    private Context mContext;
    private OnPullPathRefluseListener onPullPathRefluseListener;

    public interface OnPullPathRefluseListener {
        void onPulling(int i);

        void onRefluse(PullPathListView pullPathListView);
    }

    public PullAllRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PullAllRefreshListView(Context context, Mode mode) {
        super(context, mode);
        this.mContext = context;
    }

    public PullAllRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        this.mContext = context;
    }

    public PullAllRefreshListView(Context context) {
        super(context);
        this.mContext = context;
    }

    protected ListView createListView(Context context, AttributeSet attrs) {
        return new PullPathListView(context, attrs);
    }

    public void setOnPullPathRefluseListener(OnPullPathRefluseListener onPullPathRefluseListener) {
        this.onPullPathRefluseListener = onPullPathRefluseListener;
    }

    public class PullPathListView extends InternalListView {
        static final int len = 120;
        public View bgView;
        private int bgViewH;
        private int bgtop;
        private boolean canMove = true;
        public float currentX;
        public float currentY;
        public View headView;
        private int iv1W;
        private int left;
        private Context mContext;
        private float mCrtX;
        private float mCrtY;
        private float mLastX;
        private float mLastY;
        private Scroller mScroller;
        private int rootH;
        private int rootW;
        public boolean scrollerType;
        public float startX;
        public float startY;
        private PullPathTouchTool tool;
        private int top;

        public PullPathListView(Context context) {
            this(context, null);
        }

        public PullPathListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.mContext = context;
            this.mScroller = new Scroller(this.mContext);
        }

        public void setMove(boolean canMove) {
            this.canMove = canMove;
        }

        public void setPullPathView(View headView, View bgView) {
            this.headView = headView;
            this.bgView = bgView;
            int[] location = new int[]{0, 0};
            bgView.getLocationOnScreen(location);
            this.bgtop = location[1];
        }

        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case 0:
                    this.mLastX = ev.getX();
                    this.mLastY = ev.getY();
                    break;
                case 2:
                    this.mCrtX = ev.getX();
                    this.mCrtY = ev.getY();
                    if (Math.abs(this.mCrtX - this.mLastX) > Math.abs(this.mCrtY - this.mLastY)) {
                        return false;
                    }
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        public boolean dispatchTouchEvent(MotionEvent ev) {
            int action = ev.getAction();
            if (this.bgView == null || this.headView == null || !this.mScroller.isFinished()) {
                return super.dispatchTouchEvent(ev);
            }
            boolean z = false;
            this.currentX = ev.getX();
            this.currentY = ev.getY();
            this.headView.getTop();
            switch (action) {
                case 0:
                    this.left = this.bgView.getLeft();
                    this.top = this.bgView.getBottom();
                    this.rootW = getWidth();
                    this.rootH = getHeight();
                    this.bgViewH = this.bgView.getHeight();
                    this.startX = this.currentX;
                    this.startY = this.currentY;
                    this.tool = new PullPathTouchTool((float) this.bgView.getLeft(), (float) this.bgView.getBottom(), (float) this.bgView.getLeft(), (float) (this.bgView.getBottom() + 120));
                    break;
                case 1:
                    this.scrollerType = true;
                    this.mScroller.startScroll(this.bgView.getLeft(), this.bgView.getBottom(), '\u0000' - this.bgView.getLeft(), this.bgViewH - this.bgView.getBottom(), 200);
                    if (this.headView.isShown() && this.currentY - this.startY >= 300.0f && PullAllRefreshListView.this.onPullPathRefluseListener != null) {
                        PullAllRefreshListView.this.onPullPathRefluseListener.onRefluse(this);
                    }
                    invalidate();
                    break;
                case 2:
                    if (this.headView.isShown() && this.headView.getTop() >= 0) {
                        if (this.tool != null) {
                            float f = this.currentY - this.startY;
                            int bottom = this.tool.getScrollY(f);
                            if (bottom < this.top || this.bgView.getBottom() > this.top + 120 || !this.canMove) {
                                z = true;
                            }
                            if (!z) {
                                this.bgView.setLayoutParams(new LinearLayout.LayoutParams(this.bgView.getWidth(), bottom));
                                if (PullAllRefreshListView.this.onPullPathRefluseListener != null) {
                                    PullAllRefreshListView.this.onPullPathRefluseListener.onPulling((int) f);
                                }
                            }
                        }
                        this.scrollerType = false;
                        break;
                    }
            }
            return super.dispatchTouchEvent(ev);
        }

        public void computeScroll() {
            if (this.mScroller.computeScrollOffset()) {
                this.mScroller.getCurrX();
                int curY = this.mScroller.getCurrY();
                invalidate();
                if (!this.mScroller.isFinished() && this.scrollerType && curY > 200) {
                    this.bgView.setLayoutParams(new LinearLayout.LayoutParams(this.bgView.getWidth(), curY));
                    if (PullAllRefreshListView.this.onPullPathRefluseListener != null) {
                        PullAllRefreshListView.this.onPullPathRefluseListener.onPulling(curY - this.top);
                    }
                }
            }
        }
    }
}
