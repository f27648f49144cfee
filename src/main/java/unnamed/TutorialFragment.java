/*
 * Hosts a tutorial viewer that shows a list of DramaOpus items either as cards or as a list,
 * swapping child fragments in R.id.show_tutorial_container. It runs inside either a
 * UserTutorialActivity or a ShowTutorialActvity, remembered in onAttach, and fromUserCenter
 * chooses whose FragmentManager commits the first child. switchMode cross-fades: the outgoing
 * child's view fades out, the replacement is committed, and when the new child reports through its
 * AnimationCallback its view fades in and the animating flag is cleared. setTutorials refills the
 * same list object that was handed to each child's newInstance, then asks the cards child to
 * refresh.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.activities.show.ShowTutorialActvity;
import com.alteria.activities.usercenter.UserTutorialActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TutorialFragment extends BaseFragment {
    private int mode = 1;  // 1:卡片模式，2:列表模式

    private UserTutorialActivity userActivity;
    private ShowTutorialActvity showActivity;
    /**
     * Cleared and refilled rather than reassigned, so the list object given to the child fragments
     * keeps its identity.
     */
    private List<DramaOpus> tutorials = new ArrayList<DramaOpus>();
    private boolean fromUserCenter;
    private String dramaName;
    /**
     * Blocks switchMode while a cross-fade is running.
     */
    private boolean animating = false;
    private Object lock = new Object();
    /**
     * The card index to scroll to after switching back to cards with scroll set. reset returns it
     * to 0.
     */
    private int scrollPosition;
    private ImageView backButton;
    private View rootView;
    // 以下两个是fragment
    private TutorialListFragment listFragment;
    private TutorialCardsFragment cardsFragment;


    /**
     * The values live only in fields set by initArgs; no arguments Bundle is created.
     */
    public static TutorialFragment newInstance(List<DramaOpus> objs,
            boolean fromUserCenter,
            String dramaName) {
        TutorialFragment f = new TutorialFragment();
        f.initArgs(objs, fromUserCenter,dramaName);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Timing of the detail-view event starts only for a UserTutorialActivity host with a
        // non-empty dramaName. onDestroy ends it for that host, and the back button ends it for a
        // ShowTutorialActvity host.
        if (activity != null && activity instanceof UserTutorialActivity) {
            userActivity = (UserTutorialActivity)activity;
            if (StringUtil.isNotEmpty(dramaName)) {
                HashMap<String,String > map = new HashMap<String, String>();
                map.put("DramaTitle",dramaName);
                if (userActivity != null) {
                    StatisticsUtil.onEventBegin(userActivity, "Drama_DaoLanDetailView",map,"Drama_DaoLanDetailView");
                }
            }
        }
        if (activity != null && activity instanceof ShowTutorialActvity) {
            showActivity = (ShowTutorialActvity)activity;
        }
    }

    /**
     * 更新内容
     * 数量不变时通知卡片刷新时传入true
     */
    public void setTutorials(List<DramaOpus> objs) {
        // refreshCards receives true when the count is unchanged, for example 5 then 5, and false
        // for 5 then 6.
        int beforeCount = tutorials.size();
        int newCount = objs.size();

        tutorials.clear();
        tutorials.addAll(objs);
        if (cardsFragment != null) {
            cardsFragment.refreshCards(beforeCount == newCount);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // rootView is reused, so the back button and the first child fragment are set up only once
        // per instance.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);

            backButton  =(ImageView)rootView.findViewById(R.id.back_play);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves the screen first, then finishes the card tour.
                    goBack();

                    // 回退时，结束卡片导览
                    finishCards();
                    if (showActivity != null) {
                        StatisticsUtil.onEventEnd(showActivity,"Drama_DaoLanDetailView","Drama_DaoLanDetailView");
                    }
                }
            });

            showContent();
        }
        return rootView;
    }

    private void showContent() {
        // Without a recognised host there is no FragmentManager to use, so nothing is shown.
        if (userActivity == null && showActivity == null) {
            return;
        }
        FragmentTransaction transaction;
        // fromUserCenter must match the host type, because the other activity field is null.
        if (fromUserCenter) {
            transaction = userActivity.getFragmentManager().beginTransaction();
        }else {
            transaction = showActivity.getFragmentManager().beginTransaction();
        }
        if (mode == 1) {
            if (cardsFragment == null) {
                cardsFragment = TutorialCardsFragment.newInstance(tutorials, fromUserCenter, this);
            }
            transaction.replace(R.id.show_tutorial_container, cardsFragment);
        } else {
            if (listFragment == null) {
                listFragment = TutorialListFragment.newInstance(tutorials,this);
            }
            transaction.replace(R.id.show_tutorial_container, listFragment);
        }
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state; in that case the change is not kept if the activity is restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 设置滚动的位置
     */
    public void setScrollPosition(int position) {
        scrollPosition = position;
    }

    /**
     * 切换导览的模式
     * param newMode 1:卡片模式，2:列表模式
     * param scroll 是否需要滚动
     */
    public void switchMode(int newMode, boolean scroll) {
        // mode is updated before the animation starts, so a repeated request for the same mode is
        // dropped as well.
        if (isAnimating()) {
            return;
        }
        if (mode == newMode) {
            return;
        }
        mode = newMode;

        if (newMode == 2) {
            // 需要展示列表
            showListWithAnimation();

            // 更新标题
            if (fromUserCenter && userActivity != null) {
                userActivity.setMode(UserTutorialActivity.TutorialMode.LIST);
            }
        } else if (newMode == 1) {
            // 需要展示卡片
            showCardsWithAnimation(scroll);

            // 更新标题
            if (fromUserCenter && userActivity != null) {
                userActivity.setMode(UserTutorialActivity.TutorialMode.CARDS);
            }
        }
    }

    /**
     * cardsFragment must already exist, since its view is the one faded out. The list is committed
     * 300 ms later, and the fade-in waits for the list fragment's callback.
     */
    private void showListWithAnimation() {
        if (listFragment == null) {
            listFragment = TutorialListFragment.newInstance(tutorials,this);
        }
        setAnimating(true);
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(cardsFragment.getView(), "alpha", 1, 0);
        outAnimator.setDuration(300);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                transaction.replace(R.id.show_tutorial_container, listFragment);
                // Only the switch to the list is put on the back stack; the switch back to cards
                // is not.
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        });

        // The callback is registered before the fade-out starts, so it is in place before the list
        // fragment is committed.
        listFragment.setAnimationCallback(new BaseListFragment.AnimationCallback() {
            @Override
            public void onAnimationComplete() {
                ObjectAnimator inAnimator = ObjectAnimator.ofFloat(listFragment.getView(), "alpha", 0, 1);
                inAnimator.setDuration(300);
                inAnimator.start();
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setAnimating(false);
                    }
                });
            }
        });

        outAnimator.start();
    }

    /**
     * listFragment must already exist, since its view is faded out. The scroll to scrollPosition
     * happens only after the cards have fully faded in.
     */
    private void showCardsWithAnimation(final boolean scroll) {
        if (cardsFragment == null) {
            cardsFragment = TutorialCardsFragment.newInstance(tutorials, fromUserCenter,this);
        }
        setAnimating(true);
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(listFragment.getView(), "alpha", 1, 0);
        outAnimator.setDuration(300);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                transaction.replace(R.id.show_tutorial_container, cardsFragment);
                transaction.commitAllowingStateLoss();
            }
        });

        cardsFragment.setAnimationCallback(new BaseListFragment.AnimationCallback() {
            @Override
            public void onAnimationComplete() {
                ObjectAnimator inAnimator = ObjectAnimator.ofFloat(cardsFragment.getView(), "alpha", 0, 1);
                inAnimator.setDuration(300);
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (scroll) {
                            cardsFragment.scrollToPosition(scrollPosition);
                        }
                        setAnimating(false);
                    }
                });
                inAnimator.start();
            }
        });
        outAnimator.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tutorial;
    }

    /**
     * A user-center host pops its support back stack, while a show host is finished. Each is
     * skipped if its activity is already finishing.
     */
    public void goBack() {
        if (userActivity != null && !userActivity.isFinishing()) {
                userActivity.getSupportFragmentManager().popBackStack();
        }

        if (showActivity != null && !showActivity.isFinishing()) {
            showActivity.finish();
        }

    }

    /**
     * 结束卡片导览
     */
    public void finishCards() {
        if (cardsFragment != null) {
            cardsFragment.finish();
        }
    }

    /**
     * 隐藏导览
     */
    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 结束卡片导览，回到第一张
     */
    public void reset() {
        // Ends the card tour and makes the next scroll go to the first card.
        finishCards();
        scrollPosition = 0;
    }

    /**
     * Copies the items into the existing tutorials list so the field keeps the same list object.
     */
    private void initArgs(List<DramaOpus> objs, boolean fromUserCenter,String dramaName) {
        tutorials.clear();
        tutorials.addAll(objs);

        this.fromUserCenter = fromUserCenter;
        this.dramaName = dramaName;
    }

    @Override
    public void onDestroyView() {
        // Because rootView is reused by onCreateView, it must be detached from its old parent;
        // re-adding a view that still has a parent throws IllegalStateException.
        super.onDestroyView();
        ((ViewGroup)rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels Volley requests tagged with TutorialFragment.class.
        HttpService.VOLLEY.cancelRequest(TutorialFragment.class);

        if (userActivity != null) {
            StatisticsUtil.onEventEnd(userActivity,"Drama_DaoLanDetailView","Drama_DaoLanDetailView");
        }
    }

    /**
     * Writes the flag under lock; isAnimating reads it without the lock.
     */
    public void setAnimating(boolean animating) {
        synchronized (lock) {
            this.animating = animating;
        }
    }

    public boolean isAnimating() {
        return animating;
    }
}
