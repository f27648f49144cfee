/*
 * Shows tutorial cards for a list of DramaOpus items in a pager. The pager starts at a large
 * multiple of the list size so it can scroll both ways, and positions map to items by the
 * remainder after dividing by that size. The card adapter uses the fragment manager of the host
 * activity picked by fromUserCenter, and onAttach records that host. download() turns every item
 * into a download task; when hosted by the show activity, it also stores a record for the drama
 * and starts the download. finish() stops background music, resets the current card's player and
 * asks the listener to hide.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.activities.show.ShowTutorialActvity;
import com.alteria.activities.usercenter.UserTutorialActivity;
import com.alteria.model.DownloadDrama;
import com.alteria.model.DownloadDramaRecord;
import com.alteria.model.DownloadTaskData;
import com.alteria.model.Drama;
import com.alteria.views.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.android.volley.VolleyError;
import unnamed.ResponseCallbacks.ResponseListener;

public class TutorialCardsFragment extends BaseListFragment {
    private View rootView;
    private MyViewPager cardPager;
    private PlanPagerAdapter cardAdapter;

    private UserTutorialActivity userActivity;
    private ShowTutorialActvity showActivity;

    private List<DramaOpus> playItems;
    private TutorialFragment listener;
    private View bottomView;
    private View upArrow;
    private boolean fromUserCenter;
    /**
     * Shared download manager instance, used to look up existing files and to register and start
     * drama downloads.
     */
    private DownloadManager downloadManager = DownloadManager.INSTANCE;

    public static TutorialCardsFragment newInstance(List<DramaOpus> playItems,boolean fromUserCenter, TutorialFragment listener) {
        TutorialCardsFragment cardsFragment = new TutorialCardsFragment();
        cardsFragment.setData(playItems,fromUserCenter, listener);
        return cardsFragment;
    }

    private void setData(List<DramaOpus> playItems, boolean fromUserCenter, TutorialFragment listener) {
        this.playItems = playItems;
        this.fromUserCenter =fromUserCenter;
        this.listener = listener;
    }

    /**
     * Jumps at least 100 pages forward to the first item of a later cycle. For 3 items at page 7:
     * 7/3*3 = 6, count = 100, and 6 + 3*(100/3) = 6 + 99 = 105, with 105 % 3 = 0. The arrowClicked
     * argument does not affect the result.
     */
    public void refreshCards(boolean arrowClicked) {
        cardAdapter.notifyDataSetChanged();
        int index = cardPager.getCurrentItem();
        int size = playItems.size();
        // An empty list leaves the position unchanged and avoids division by zero.
        if(size != 0) {
            // Move forward by whole cycles so the pager can keep scrolling both ways
            index =  index / size * size;
            int count = Math.max(100, size);
            index =  index + size * (count / size);
            cardPager.setCurrentItem(index);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Records whichever of the two host types this is attached to; instanceof is already false
        // for null.
        if (activity != null && activity instanceof UserTutorialActivity) {
            this.userActivity = (UserTutorialActivity) activity;
        }

        if (activity != null && activity instanceof ShowTutorialActvity) {
            this.showActivity = (ShowTutorialActvity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cards are built only with the first view; later calls return the same root, which
        // onDestroyView detaches from its old parent.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initCards(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the inherited loader, when one is set, after each view creation.
        if (loader != null) {
            loader.load();
        }
    }

    private void initCards(View rootView) {
        // For any other host activity, no pager or adapter is set up.
        if(userActivity != null || showActivity != null) {
            cardPager = (MyViewPager) rootView.findViewById(R.id.viewpager_cards);
            // fromUserCenter must match the actual host, because it decides which of the two host
            // fields is dereferenced.
            if (fromUserCenter) {
                cardAdapter = new PlanPagerAdapter(userActivity.getSupportFragmentManager(), playItems, this,fromUserCenter);
            } else {
                cardAdapter = new PlanPagerAdapter(showActivity.getSupportFragmentManager(), playItems, this,fromUserCenter);
            }
            cardPager.setAdapter(cardAdapter);
            // Starts 100 cycles in, e.g. 4 items give page 400, which shows item 0 and leaves 400
            // pages to scroll back through.
            cardPager.setCurrentItem(playItems.size() * 100);

            bottomView = rootView.findViewById(R.id.rl_tutorial_bottom);
            upArrow = rootView.findViewById(R.id.iv_tutorial_uparrow);
            upArrow.setVisibility(View.GONE);
            // Records where a press on the bottom area starts; returning false leaves the event to
            // the view's normal handling.
            bottomView.setOnTouchListener(new View.OnTouchListener() {
                float startY;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (event.getY() - startY < -150.0F) {
                            }
                            break;
                    }
                    return false;
                }
            });
            // Makes the bottom area clickable so it keeps receiving the touch sequence after
            // ACTION_DOWN.
            bottomView.setClickable(true);
            upArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The up arrow closes the cards through the same path as any other finish
                    // call.
                    finish();
                }
            });
        }
    }

    /**
     * One task per item carries its URL and metadata. The item's list index is stored as
     * "position", and "filename" is added only when the manager already has a file for that URL.
     */
    public void download() {
        List<DownloadTaskData> taskDatas = new ArrayList<>();
        for (int i = 0; i < playItems.size(); i++) {
            DownloadTaskData taskData = new DownloadTaskData();
            final DramaOpus plan = playItems.get(i);
            taskData.url = plan.url;
            taskData.params.addParam("title", plan.title);
            if(downloadManager.getDownloadFile(taskData.url) != null) {
                taskData.params.addParam("filename", downloadManager.getDownloadFile(taskData.url).getAbsolutePath());
            }
            taskData.params.addParam("opusid", plan.opusId);
            taskData.params.addParam("logo", plan.logo);
            taskData.params.addParam("sortnum", plan.sortNum);
            taskData.params.addParam("desc", plan.desc);
            taskData.params.addParam("updatetime", plan.updateTime);
            taskData.params.addParam("position", i + "");
            taskData.dramaid = plan.dramaId;
            taskDatas.add(i, taskData);

            // Also requests each item's logo as a 400 by 400 bitmap through Volley.
            HttpService.VOLLEY.startImageRequest(plan.logo, 400, 400, new ResponseListener<Bitmap>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResponse(Bitmap response) {
                    onBitmapLoaded(response);
                }

                public void onBitmapLoaded(Bitmap response) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }

        DownloadDrama drama = new DownloadDrama();
        // Reads the first item, so the list must not be empty; its dramaId identifies the whole
        // download.
        drama.dramaid = playItems.get(0).dramaId;
        // The record is stored and the download started only under the show activity, which
        // supplies the drama's name, theatre and logo; otherwise the built tasks are discarded.
        if (showActivity != null) {
            Drama d = showActivity.getDrama();
            drama.dramaname = d.dramaname;
            drama.theatrename = d.theatrenames;
            drama.createTime = System.currentTimeMillis();
            drama.status = DownloadConstants.DownloadState.DOWNLOADING;
            drama.logo = d.logo;

            DownloadDramaRecord dramaRecord = new DownloadDramaRecord();
            dramaRecord.downloadDrama = drama;
            dramaRecord.downloadTaskDatas = taskDatas;

            // The record holding every task is registered under the drama id before the download
            // is started.
            downloadManager.putDramaRecord(playItems.get(0).dramaId, dramaRecord);
            downloadManager.startDrama(drama);
            showActivity.sendBroadcast(new Intent("show_red_point"));
        }

        // The tracking event is sent whenever the fragment is attached; the drama title is
        // included only when the host is the show activity.
        HashMap<String, String> trackMap = new HashMap<String, String>();
        if (showActivity != null) {
            trackMap.put("DramaTitle", showActivity.getDrama().dramaname);
        }
        if (getActivity() != null) {
            trackEvent(getActivity(), "DaoLan_DownLoad", trackMap);
        }
    }

    /**
     * Stops background music first, then resets the current card's player if one exists, then
     * hides via the listener when one was given.
     */
    public void finish() {
        BackgroundMusicPlayer.getInstance().stop();
        TutorialCardFragment fragment = cardAdapter.getCurrentFragment();
        if (fragment != null) {
            fragment.resetPlayer();
        }
        if (listener != null) {
            listener.hide();
        }
    }

    /**
     * Moves within the current cycle to the given item. With 5 items at page 503 and position 2:
     * 503 % 5 = 3, so the result is 503 + (2 - 3) = 502. Position should be from 0 to size - 1.
     */
    public void scrollToPosition(int position) {
        int index = cardPager.getCurrentItem();
        int newIndex = index + (position - index % playItems.size());
        cardPager.setCurrentItem(newIndex);
    }

    /**
     * Detaches the retained root view from its parent so the next onCreateView can attach it
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tutorial_cards;
    }

    /**
     * Asks the listener to switch to mode 2, passing false, when a listener was given.
     */
    public void goToNext() {
        if (listener != null) {
            listener.switchMode(2, false);
        }
    }
}
