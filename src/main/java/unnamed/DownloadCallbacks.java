/*
 * A fragment that shows the user's downloaded dramas in a grid and lets them start, pause, delete
 * or open each one. LoadDramasTask copies the records held by DownloadManager.INSTANCE into the
 * shared dramas list, which also backs the adapter. A DramaListener gets download events, updates
 * fields on the matching DownloadDrama, and sends messages to MessageHandler. MessageHandler then
 * redraws the card whose tag is that dramaid. Start and pause taps go through postAction, which
 * delays each request by 300 ms so that a later tap on the same position replaces an earlier one.
 * The root view is kept between view rebuilds, and the listener is removed and added again with
 * it.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.usercenter.UserTutorialActivity;
import com.alteria.database.DownloadService;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.DownloadDrama;
import com.alteria.model.DownloadDramaRecord;
import com.alteria.model.DownloadTaskData;
import com.alteria.views.MyTutorialCardView;
import unnamed.DownloadConstants.DownloadState;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DownloadCallbacks extends BaseFragment implements MyTutorialCardView.ICardClickListener {

    private View rootView;
    private PinkActionBar actionBar;
    private PullToRefreshGridView gridView;

    private DownloadDramaAdapter adapter;
    private DramaListener listener;
    private UserTutorialActivity tutorialActivity;
    /**
     * The same list object is handed to the adapter, so loading clears and refills it instead of
     * assigning a new list. Grid positions from the adapter index straight into it.
     */
    private List<DownloadDrama> dramas = new ArrayList<DownloadDrama>();//共享数据，不要随意进行修改
    private TextView emptyView;
    private boolean deleteMode = false;
    /**
     * Created on the thread that builds the fragment and bound to that thread's looper. All card
     * updates from download events go through it.
     */
    private Handler handler = new MessageHandler(this);
    /**
     * Holds the most recent delayed start or pause request for each grid position, so a newer tap
     * can cancel the older one before it runs.
     */
    private Hashtable<Integer, ActionRunnable> pendingActions = new Hashtable<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_tutorail;
    }

    public static DownloadCallbacks newInstance() {
        DownloadCallbacks downloadCallbacks = new DownloadCallbacks();
        return downloadCallbacks;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With any other host, tutorialActivity stays null. In that case no adapter is created,
        // and the back key and item clicks do nothing.
        if (activity != null && activity instanceof UserTutorialActivity) {
            tutorialActivity = (UserTutorialActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout, wires it up and starts loading. Later calls return
        // the cached view and register the listener again, because onDestroyView unregistered it.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initView(rootView);

            new LoadDramasTask().execute();
        } else {
            DownloadManager.INSTANCE.addDramaListener(listener);
        }
        return rootView;
    }

    private void initView(View v) {
        actionBar = (PinkActionBar) v.findViewById(R.id.actionbar);
        actionBar.setTitle("我的导览");
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                if (tutorialActivity != null) {
                    tutorialActivity.finish();
                }
            }
        });

        actionBar.setRightKey(PinkActionBar.RightKeyType.TEXT, R.string.edit, new PinkActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                // Each press flips between edit and cancel. The adapter is told the mode and
                // redrawn so it can show or hide its delete controls.
                deleteMode = !deleteMode;
                if (deleteMode) {
                    actionBar.setRightKeyResource(R.string.cancel);
                } else {
                    actionBar.setRightKeyResource(R.string.edit);
                }

                adapter.setDeleteMode(deleteMode);
                adapter.notifyDataSetChanged();
            }
        });

        emptyView = (TextView) v.findViewById(R.id.tv_no_tutorial);

        gridView = (PullToRefreshGridView) v.findViewById(R.id.gv_tutorial);
        gridView.disablePullLoad();

        if (tutorialActivity != null) {
            adapter = new DownloadDramaAdapter(tutorialActivity, dramas, this);
            gridView.setAdapter(adapter);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored in delete mode. Only dramas whose status is DONE open, because
                // the others have no complete local data.
                if (!deleteMode) {
                    DownloadDrama drama = dramas.get(position);

                    if (drama != null && drama.status == DownloadState.DONE) {

                        if (tutorialActivity != null && !tutorialActivity.isFinishing()) {

                            // Rebuilds the episode list from stored task records for this drama.
                            // Each record's params fill a DramaOpus, and several alias fields get
                            // the same value.
                            DownloadService service = new DownloadService(AlteRiaApp.getAppContext());
                            List<DownloadTaskData> taskDatas = service.findByDramaid(drama.dramaid);
                            List<DramaOpus> opusList = new ArrayList<>();

                            for (DownloadTaskData taskData : taskDatas) {
                                DramaOpus opus = new DramaOpus();
                                opus.opusId = taskData.getParam("opusid");
                                opus.dramaId = taskData.dramaid;
                                opus.title = taskData.getParam("title");
                                opus.logo = opus.imageUrl = opus.picUrl = taskData.getParam("logo");
                                opus.sortNum = opus.number = taskData.getParam("sortnum");
                                opus.desc = opus.content = taskData.getParam("desc");
                                opus.url = opus.downloadUrl = taskData.url;
                                opus.updateTime = opus.publishDate = taskData.getParam("updatetime");
                                opusList.add(opus);
                            }
                            tutorialActivity.setTutorialData(opusList, drama.dramaname);
                        }
                    }
                }
            }
        });

        listener = new DramaListener() {

            @Override
            public void onDramaStateChanged(String dramaid, long downloadedSize, DownloadState status) {
                final DownloadDrama drama = findDrama(dramaid);
                // Progress is sent only once the total size is known, which avoids dividing by
                // zero. For example, 30 of 120 bytes gives 0.25.
                if (drama != null && drama.totalSize > 0) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("dramaid", dramaid);
                    bundle.putFloat("progress", (float) downloadedSize / (float) drama.totalSize);
                    msg.setData(bundle);
                    msg.what = MessageHandler.PROGRESS_MSG_ID;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onSizeComputed(String dramaid, long size) {
                // Storing the size here is what allows later state changes to produce progress
                // messages.
                final DownloadDrama drama = findDrama(dramaid);
                if (drama != null) {
                    drama.totalSize = size;
                }
            }

            @Override
            public void onDramaDone(String dramaid) {
                // The model's status is set right away, so clicks and ActionRunnable see DONE even
                // before the card is redrawn. The message is sent even if no drama matches.
                final DownloadDrama drama = findDrama(dramaid);
                if (drama != null) {
                    drama.status = DownloadState.DONE;
                }

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("dramaid", dramaid);
                msg.setData(bundle);
                msg.what = MessageHandler.DONE_MSG_ID;
                handler.sendMessage(msg);
            }

            @Override
            public void onDramaFailed() {
                // The failure carries no dramaid, so the handler redraws the whole grid instead of
                // a single card.
                handler.sendEmptyMessage(MessageHandler.ERR_MSG_ID);
            }
        };

        DownloadManager.INSTANCE.addDramaListener(listener);
    }

    /**
     * A linear search with a case-insensitive id match that returns null when nothing matches.
     * dramaid must not be null, because equalsIgnoreCase is called on it.
     */
    private DownloadDrama findDrama(String dramaid) {
        for (DownloadDrama dd : dramas) {
            if (dramaid.equalsIgnoreCase(dd.dramaid)) {
                return dd;
            }
        }

        return null;
    }

    private void updateProgress(String dramaid, float progress) {
        // Cards are found by a tag equal to their dramaid. If the card is not currently attached
        // to the grid, the update is dropped.
        View v = gridView.findViewWithTag(dramaid);
        if (v != null && v instanceof MyTutorialCardView) {
            MyTutorialCardView cardView = (MyTutorialCardView) v;
            cardView.setProgress(progress);
        }
    }

    private void markDone(String dramaid) {
        View v = gridView.findViewWithTag(dramaid);
        if (v != null && v instanceof MyTutorialCardView) {
            MyTutorialCardView cardView = (MyTutorialCardView) v;
            cardView.setStatus(MyTutorialCardView.Status.DONE);
        }
    }


    @Override
    public void onDown(int position) {
        postAction(position, MyTutorialCardView.Status.DOWNLOADING);
    }

    @Override
    public void onPause(int position) {
        postAction(position, MyTutorialCardView.Status.PAUSED);
    }

    @Override
    public void onDelete(int position) {
        // The manager deletes by id before the list entry is removed, because the id is read from
        // the list.
        DownloadManager.INSTANCE.deleteDrama(dramas.get(position).dramaid);
        dramas.remove(position);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes queued progress, done and error messages, along with any delayed ActionRunnable,
        // so none of them run after the view is gone.
        handler.removeCallbacksAndMessages(null);

        // The cached rootView is detached from its old parent so the next onCreateView can return
        // it for a new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);

        //下载进度界面已经退出，更新drama的状态
        for (DownloadDrama drama : dramas) {
            // Only dramas still marked DOWNLOADING are passed to the manager to have their state
            // updated.
            if (drama.status == DownloadState.DOWNLOADING) {
                DownloadManager.INSTANCE.updateDramaState(drama.dramaid);
            }
        }

        DownloadManager.INSTANCE.removeDramaListener(listener);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Each request waits 300 ms. If the same position is tapped again within that time, the
     * earlier runnable is marked inactive and replaced. For example, start followed by pause
     * within 300 ms runs only the pause. The method is synchronized on the fragment.
     */
    private synchronized void postAction(int position, MyTutorialCardView.Status newStatus) {
        //取消上一个请求，保证下载暂停和开始的最终状态是正确的
        ActionRunnable ar = new ActionRunnable(newStatus, position);
        if (pendingActions.containsKey(position)) {
            ActionRunnable old = pendingActions.get(position);
            old.cancel();
            pendingActions.remove(position);
        }

        pendingActions.put(position, ar);
        handler.postDelayed(ar, 300);
    }

    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep it alive.
     * Once it has been collected, messages are ignored.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<DownloadCallbacks> fragmentRef;

        public static final int PROGRESS_MSG_ID = 0x101;
        public static final int DONE_MSG_ID = 0x102;
        public static final int ERR_MSG_ID = 0x103;

        public MessageHandler(DownloadCallbacks fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null) return;

            switch (msg.what) {
                case PROGRESS_MSG_ID:
                    Bundle bundle = msg.getData();
                    // The dramaid and progress are read from the Bundle keys that the listener
                    // wrote.
                    fragmentRef.get().updateProgress(bundle.getString("dramaid"), bundle.getFloat("progress"));
                    break;

                case DONE_MSG_ID:
                    Bundle bd = msg.getData();
                    fragmentRef.get().markDone(bd.getString("dramaid"));
                    break;

                case ERR_MSG_ID:
                    // After an error, the toast asks the user to press start to retry, and the
                    // whole grid is redrawn.
                    AppToast.ShowToast("下载出错了，请点击开始重试");
                    fragmentRef.get().refresh();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * A local name for DramaDownloads.DownloadListener with no added methods. It is the type
     * registered with DownloadManager.INSTANCE.
     */
    public interface DramaListener extends DramaDownloads.DownloadListener {
    }

    /**
     * Reads the manager's record map off the main thread. onPostExecute then copies the result
     * into dramas on the main thread.
     */
    class LoadDramasTask extends AsyncTask<Void, Void, List<DownloadDrama>> {
        @Override
        protected List<DownloadDrama> doInBackground(Void... voids) {
            List<DownloadDrama> dramaList = loadDramas();

            return dramaList;
        }

        protected List<DownloadDrama> loadDramas(Void... voids) {
            List<DownloadDrama> dramaList = null;

            dramaList = new ArrayList<DownloadDrama>();

            // Only the DownloadDrama inside each record is kept. The map keys are not used.
            for (Map.Entry<String, DownloadDramaRecord> dd : DownloadManager.INSTANCE.getDramaRecords().entrySet()) {
                dramaList.add(dd.getValue().downloadDrama);
            }

            return dramaList;
        }

        @Override
        protected void onPostExecute(List<DownloadDrama> downloadDramas) {
            showDramas(downloadDramas);
        }

        protected void showDramas(List<DownloadDrama> downloadDramas) {
            super.onPostExecute(downloadDramas);
            // The empty-state text is shown only when the loaded list has no entries.
            if (downloadDramas != null) {
                dramas.clear();
                dramas.addAll(downloadDramas);
                adapter.notifyDataSetChanged();

                if (dramas.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores the dramaid at posting time instead of the position, and looks the drama up again
     * when it runs. A drama deleted in the meantime is then skipped.
     */
    class ActionRunnable implements Runnable {

        public ActionRunnable(MyTutorialCardView.Status status, int position) {
            this.status = status;
            this.dramaid = dramas.get(position).dramaid;
        }

        public void cancel() {
            active = false;
        }

        @Override
        public void run() {
            DownloadDrama drama = findDrama(dramaid);
            if (active && drama != null) {
                switch (status) {
                    case DOWNLOADING:
                        // A request to start a download that is already complete does not resume
                        // it; it marks the drama DONE and redraws the card. For example, totalSize
                        // 500 with downloadedSize 500 counts as done. A totalSize of 0, meaning
                        // the size is unknown, always resumes.
                        if (drama.totalSize > 0 && drama.downloadedSize >= drama.totalSize) {
                            //已经下载完成
                            drama.status = DownloadState.DONE;
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("dramaid", drama.dramaid);
                            msg.setData(bundle);
                            msg.what = MessageHandler.DONE_MSG_ID;
                            handler.sendMessage(msg);
                        } else {
                            DownloadManager.INSTANCE.resumeDrama(dramaid);
                        }

                        break;

                    case PAUSED:
                        DownloadManager.INSTANCE.pauseDrama(dramaid);
                        break;
                }
            }
        }

        private MyTutorialCardView.Status status;
        private String dramaid;
        /**
         * Cleared by cancel. A cancelled runnable stays queued in the handler but does nothing
         * when it runs.
         */
        private boolean active = true;
    }
}
