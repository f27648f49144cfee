/*
 * Runs a drama search screen in two modes. When started with a "dramatype" extra, it loads a typed
 * list right away, limited by the day range derived from the "date" extra; otherwise it shows the
 * stored keyword history and searches by keyword on submit. Keyword searches report through
 * onSearchStart, onSuccess(List) and onError, while typed and fallback loads report through
 * onSuccess(List, boolean, boolean) and onHotDramaError, and both append pages of 10 into the
 * shared dramas list behind resultAdapter. An empty answer triggers fallbackSearch, an untyped
 * query over the range from setDateRangeFromToday, and retryingEmpty limits this to one retry.
 * History lives in searchKeys and is mirrored to SearchKeyService by three AsyncTasks, which
 * change the list only in onPostExecute.
 */
package com.alteria.activities.show;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.database.SearchKeyService;
import com.alteria.model.Drama;
import com.alteria.model.SearchKey;
import com.alteria.views.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.DramaApi;
import unnamed.DramaListAdapter;
import unnamed.ClickThrottle;
import unnamed.SearchKeyAdapter;
import unnamed.StringUtil;

/**
 * 搜索页面：初始展示历史记录，用户输入后展示搜索结果
 * 支持按照类型和关键字进行搜索
 */
public class SearchActivity extends SlidingClosableActivity implements DramaListAdapter.DramaListListener, DramaApi.HotDramaCallback, DramaApi.DramaSearchCallback {
    /**
     * 搜索的模式
     * 根据剧目类型搜索或者根据关键字搜索
     */
    enum SearchMode {
        /**
         * Set only by the typed search started in initSearchResult; pulls then reload by
         * dramaType, startTime and endTime.
         */
        DRAMATYPE,// 根据剧目类型搜索
        /**
         * Set by searchKeyword; pull-to-refresh then repeats the stored keyword.
         */
        KEYWORD// 根据关键字搜索
    }

    /**
     * 用户输入
     */
    private ClearEditText searchEditText;// 搜索输入框
    /**
     * Its tag doubles as the mode flag: 0 means a press closes the screen, 1 means it submits the
     * typed text; afterTextChanged keeps tag and label in step.
     */
    private Button cancelButton;// 取消按钮
    /**
     * 历史记录相关
     */
    private ListView keyListView;// 历史记录
    private View searchViewHeader;// 历史记录的头部，用来显示文本“历史记录”
    private TextView historyText;// 历史记录字样
    private View footerView;// 底部
    private TextView deleteText;// 清空历史记录
    /**
     * Backs keyAdapter with the most recent key at index 0; list rows sit one position lower
     * because of the header view.
     */
    private List<SearchKey> searchKeys = new ArrayList<SearchKey>();// 历史记录数据
    private SearchKeyAdapter keyAdapter;// 历史记录数据适配器
    /**
     * Guards LoadKeysTask so history is read from storage once, and only when no dramaType was
     * passed in.
     */
    private boolean keysLoaded = false;// 标记是否开始加载历史记录
    /**
     * 搜索结果相关
     */
    private List<Drama> dramas = new ArrayList<Drama>();// 搜索的数据
    private DramaListAdapter resultAdapter;// 搜索结果
    private PullToRefreshListView resultListView;// 下拉、上拉加载
    /**
     * 根据类型搜索
     */
    private String dramaType = null;// 根据类型搜索
    /**
     * Null until a search starts, and both pull listeners do nothing while it is null.
     */
    private SearchMode searchMode = null;// 搜索类型
    private String keyword = null;// 根据关键字搜索
    /**
     * 根据剧目类型搜索
     */
    private int dateOffset = 0;// 搜索日期距今天的天数
    /**
     * Built from DateFormatUtil.formatDate plus a time suffix; fallbackSearch overwrites it
     * together with endTime, so later typed pulls use the fallback range.
     */
    private String startTime = null;// 搜索开始时间
    private String endTime = null;// 搜索结束时间
    private CommonLoadView loadView;// 加载页
    /**
     * Non-null exactly while the no-data header is attached above fallback results.
     */
    private View noDataHeader;
    /**
     * Set when fallbackSearch sends its request and cleared by the first non-empty answer; a
     * second empty answer while it is set ends in loadView.noData() instead of another fallback.
     */
    private boolean retryingEmpty = false;// 连续两次返回列表为空数据时，停止搜索
    private boolean searchPending = false;// 表示是否正在等待搜索结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SearchOptionActivity.submitSearch sets both extras; its keyword box sets neither,
        // leaving dramaType null and dateOffset 0.
        dramaType = getIntent().getStringExtra("dramatype");
        dateOffset = getIntent().getIntExtra("date", 0);
        initState();
        initViews();
    }

    /**
     * 初始化数据
     */
    private void initState() {
    }

    /**
     * 初始化展示区
     */
    private void initViews() {
        hideActionBar();

        initSearchBar();

        // History must exist before initSearchResult, which may hide keyListView or start
        // LoadKeysTask.
        initSearchHistory();

        initSearchResult();
    }

    /**
     * 初始化搜索对话框
     */
    private void initSearchBar() {
        searchEditText = (ClearEditText) findViewById(R.id.et_searchpage_key);
        cancelButton = (Button) findViewById(R.id.tv_cancel);
        // Starts in cancel mode because the input begins empty.
        cancelButton.setTag(0);
        findViewById(R.id.tv_cancel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on the press itself rather than on a click, and returning true consumes the
                // down event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if ((Integer) cancelButton.getTag() == 0) {
                        finish();
                        hideKeyboard(searchEditText.getWindowToken());
                    } else {
                        String key = searchEditText.getText().toString();
                        hideKeyboard(searchEditText.getWindowToken());
                        searchKeyword(key);
                        // Searches first, then reorders history; bumpSearchKey only moves an
                        // existing entry, because new keys arrive later through SaveKeyTask.
                        bumpSearchKey(key);
                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // to do nothing
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // to do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text switches to search mode; searchKeyword checks emptiness again
                // with StringUtil.isEmpty.
                if (s.length() > 0) {
                    cancelButton.setText("搜索");
                    cancelButton.setTag(1);
                } else {
                    cancelButton.setText("取消");
                    cancelButton.setTag(0);
                }
            }
        });
        /**
         * 输入键盘的搜索监听器
         */
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null when an IME action triggers the callback, so the Enter branch
                // checks for null and reacts only to the key-down, not the matching key-up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // 搜索
                    hideKeyboard(searchEditText.getWindowToken());
                    String key = searchEditText.getText().toString();
                    searchKeyword(key);
                    bumpSearchKey(key);
                    return true;
                }
                return false;
            }
        });
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
    }

    private void initSearchHistory() {
        keyListView = (ListView) findViewById(R.id.lv_keylist);
        initHistoryHeader();
        keyAdapter = new SearchKeyAdapter(getApplicationContext(), searchKeys);
        footerView = LayoutInflater.from(this).inflate(R.layout.search_keyword_footer, null);
        deleteText = (TextView) footerView.findViewById(R.id.tv_delete);
        // Deletion runs off the UI thread; the labels hide at once, while searchKeys empties only
        // when the task finishes.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DeleteKeysTask().execute();
                deleteText.setVisibility(View.GONE);
                historyText.setVisibility(View.GONE);
            }
        });
        // Header and footer are added before setAdapter, which ListView requires on older platform
        // releases.
        keyListView.addFooterView(footerView);
        keyListView.setAdapter(keyAdapter);
        keyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // Position 0 is the header and the footer follows the last key, so i - 1 is valid
                // only for key rows; for example, with 3 keys, taps at 1 to 3 map to indexes 0 to
                // 2.
                if ((i - 1) >= 0 && (i - 1) < searchKeys.size()) {
                    final String text = searchKeys.get(i - 1).key;
                    searchEditText.setText(text);
                    searchKeyword(text);
                    // Moves the tapped key to the front in memory only; the SaveKeyTask started by
                    // searchKeyword finds it already stored and adds nothing.
                    moveKeyToTop(i - 1, text);
                }
            }
        });
    }

    private void initSearchResult() {
        resultListView = (PullToRefreshListView) findViewById(R.id.lv_search_result);
        resultAdapter = new DramaListAdapter(this, dramas, this);
        resultAdapter.setShowCity(true);
        resultListView.setAdapter(resultAdapter);
        // Days 1 and 2 become a single full day: addDays(today, dateOffset - 1) gives today for 1
        // and tomorrow for 2.
        if (dateOffset != 0 && dateOffset != 3) {
            String date = DateFormatUtil.formatDate(DateFormatUtil.addDays(DateFormatUtil.getToday(), dateOffset - 1));
            startTime = date + " 00:00:00";
            endTime = date + " 23:59:59";
        } else if (dateOffset == 3) {
            setDateRangeFromToday();
        }

        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at offset 0 with refresh set to true, so onSuccess(List,
                // boolean, boolean) replaces the list instead of appending.
                if (searchMode == SearchMode.DRAMATYPE) {
                    if (dramaType.equals("unlimited")) {
                        DramaApi.loadHotDramas(null, null, startTime, endTime, 0, 10, SearchActivity.this, true, false);
                    } else {
                        DramaApi.loadHotDramas(null, dramaType, startTime, endTime, 0, 10, SearchActivity.this, true, false);
                    }
                } else if (searchMode == SearchMode.KEYWORD) {
                    // Keyword answers carry no refresh flag and always append, so the list is
                    // cleared before requesting offset 0.
                    dramas.clear();
                    DramaApi.searchDramas(keyword, dramas.size(), 10, SearchActivity.this);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up continues from the current count; for example, after 20 loaded rows it
                // asks for 10 more starting at offset 20.
                if (searchMode == SearchMode.DRAMATYPE) {
                    if (dramaType.equals("unlimited")) {
                        DramaApi.loadHotDramas(null, null, startTime, endTime, dramas.size(), 10, SearchActivity.this, false, false);
                    } else {
                        DramaApi.loadHotDramas(null, dramaType, startTime, endTime, dramas.size(), 10, SearchActivity.this, false, false);
                    }
                } else if (searchMode == SearchMode.KEYWORD) {
                    DramaApi.searchDramas(keyword, dramas.size(), 10, SearchActivity.this);
                }
            }
        });

        /**
         * 直接搜索
         */
        if (dramaType != null) {
            // At start-up the list is empty, so the offset is 0; the history list is hidden, and
            // the success callback shows the results.
            dramas.clear();
            searchMode = SearchMode.DRAMATYPE;
            if (dramaType.equals("unlimited")) {
                DramaApi.loadHotDramas(null, null, startTime, endTime, dramas.size(), 10, SearchActivity.this, false, false);
            } else {
                DramaApi.loadHotDramas(null, dramaType, startTime, endTime, dramas.size(), 10, SearchActivity.this, false, false);
            }
            keyListView.setVisibility(View.GONE);
        } else if (!keysLoaded) {
            keysLoaded = true;
            keyListView.setVisibility(View.VISIBLE);
            // Results stay hidden until a search answers; both success callbacks swap the two
            // lists back.
            resultListView.setVisibility(View.GONE);
            new LoadKeysTask().execute();
        }
    }

    /**
     * Finds the last history entry equal to text and moves it to the front. A keyPos of 0 means
     * either no match or already first, and both leave the list unchanged. For example, keys [a,
     * b, c] with text c give keyPos 2 and the result [c, a, b].
     */
    private void bumpSearchKey(String text) {
        int keyPos = 0;
        for (int i = 0; i < searchKeys.size(); i++) {
            if (searchKeys.get(i).key.equals(text)) {
                keyPos = i;
            }
        }
        if (keyPos == 0) {
            return;
        }
        moveKeyToTop(keyPos, text);
    }

    /**
     * Removes the entry at removePos, which must be a valid index, and puts a new SearchKey
     * holding only text at index 0; storage is not touched.
     */
    private void moveKeyToTop(int removePos, String text) {
        searchKeys.remove(removePos);
        SearchKey searchKey = new SearchKey();
        searchKey.key = text;
        searchKeys.add(0, searchKey);
        keyAdapter.notifyDataSetChanged();
    }

    private void initHistoryHeader() {
        searchViewHeader = View.inflate(this, R.layout.search_view_layout, null);
        historyText = (TextView) searchViewHeader.findViewById(R.id.history);
        keyListView.addHeaderView(searchViewHeader);
    }

    /*
     * 点击输入框以外的地方，键盘消失，显示搜索历史
     * 
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and every event still goes to super, so the views receive
        // all touches.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(searchEditText, ev)) {
                if (searchEditText != null) {
                    hideKeyboard(searchEditText.getWindowToken());
                }
            } else if (keyListView != null && keyListView.getVisibility() == View.GONE && resultListView != null) {
                resultListView.setVisibility(View.GONE);
                keyListView.setVisibility(View.VISIBLE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断手指所点击的位置是否在输入框内
     *
     * @param view
     * @param event
     * @return
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        // A null view or a view that is not a ClearEditText counts as inside, so the caller takes
        // its inside branch.
        if (view == null || !(view instanceof ClearEditText)) {
            return false;
        } else {
            // Compares the view's window bounds with the event coordinates using strict
            // comparisons, so the edges count as outside. For example, a 300x40 view at (20, 100)
            // contains a touch only when 20 < x < 320 and 100 < y < 140.
            int location[] = { 0, 0 };
            view.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            int bottom = y + view.getHeight();
            int right = x + view.getWidth();
            if (event.getX() > x && event.getX() < right && event.getY() > y && event.getY() < bottom) {
                return false;
            }
            return true;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    /**
     * 点击键盘搜索时触发
     */
    private void searchKeyword(String text) {
        // Empty input shows a tip and leaves the mode, the results and the history untouched.
        if (StringUtil.isEmpty(text)) {
            tip(R.string.nokeywordcontent);
            return;
        }
        // Clearing first matters because onSuccess(List) appends; searchMode and keyword are
        // stored so later pulls repeat this query.
        dramas.clear();
        searchMode = SearchMode.KEYWORD;
        keyword = text;
        DramaApi.searchDramas(text, 0, 10, this);
        // Reports the searched text as a custom analytics event under the field Key.
        HashMap<String, String> informationHashMap = new HashMap<String, String>();
        informationHashMap.put("Key", text);
        doUmengCustomEvent("Drama_SearchKeyValue", informationHashMap);
        // Saves in the background; SaveKeyTask adds the key to the history only if it was not
        // stored before.
        new SaveKeyTask().execute(text);
    }

    @Override
    public void onSearchStart() {
        // Only keyword searches show this dialog; onSuccess(List) and onError dismiss it.
        showLoadingDialog("加载中...");
    }

    @Override
    public void onSuccess(List<Drama> dramas) {
        loadView.loadSuccess();
        dismissLoadingDialog();
        // Any answer, even an empty one, switches from history to results.
        keyListView.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        resultListView.onRefreshComplete();
        if (dramas != null) {
            // An empty keyword answer starts the untyped fallback, whose answer arrives through
            // onSuccess(List, boolean, boolean).
            if (dramas.size() == 0) {
                resultListView.disablePullUp();
                fallbackSearch();
            } else {
                // Fewer than 10 rows marks the last page, so paging stops; a full page of 10
                // allows pull-up loading only.
                if (dramas.size() < 10) {
                    resultListView.disablePullUp();
                } else {
                    resultListView.enableOnlyPullEndLoad();
                }
                // A real result removes any no-data header left by an earlier fallback.
                if (noDataHeader != null) {
                    resultListView.getRefreshableView().removeHeaderView(noDataHeader);
                    noDataHeader = null;
                }
                this.dramas.addAll(dramas);
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces startTime and endTime with the range from setDateRangeFromToday, then requests
     * untyped dramas in that range starting at the current list size.
     */
    private void fallbackSearch() {
        setDateRangeFromToday();
        retryingEmpty = true;
        DramaApi.loadHotDramas(null, null, startTime, endTime, dramas.size(), 10, SearchActivity.this, false, false);
    }

    @Override
    public void onError(String tip) {
        loadView.loadFail();
        dismissLoadingDialog();
        resultListView.onRefreshComplete();
    }

    /**
     * 按照日期和类型搜索
     *
     * @param dramas
     * @param hasNext
     */
    @Override
    public void onSuccess(List<Drama> dramas, boolean refresh, boolean hasNext) {
        // Handles typed loads and fallback answers; unlike onSuccess(List), it has no loading
        // dialog to dismiss because onHotDramaStart shows none.
        loadView.loadSuccess();
        keyListView.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        resultListView.onRefreshComplete();
        if (dramas != null) {
            // On an empty page, the first empty answer runs fallbackSearch, and an empty answer
            // while retryingEmpty is set shows the no-data view, ending the chain after one retry.
            if (dramas.size() == 0) {
                if (!retryingEmpty) {
                    fallbackSearch();
                } else {
                    loadView.noData();
                }
                resultListView.disablePullUp();
            } else {
                // A non-empty fallback answer shows under the no-data header with paging disabled,
                // and the flag resets so a later empty answer may fall back again.
                if (retryingEmpty) {
                    if (noDataHeader == null) {
                        noDataHeader = LayoutInflater.from(this).inflate(R.layout.search_nodata, null);
                        resultListView.getRefreshableView().addHeaderView(noDataHeader);
                    }
                    resultListView.disablePullLoad();
                    retryingEmpty = false;
                } else {
                    if (noDataHeader != null) {
                        resultListView.getRefreshableView().removeHeaderView(noDataHeader);
                        noDataHeader = null;
                    }
                    // Same rule as keyword results: under 10 rows ends paging, while exactly 10
                    // allows pull loading.
                    if (dramas.size() < 10) {
                        resultListView.disablePullUp();
                    } else {
                        resultListView.enablePullLoad();
                    }
                }
                // Pull-down requests pass true for refresh; an answer carrying it replaces the
                // list instead of extending it.
                if (refresh) {
                    this.dramas.clear();
                }
                this.dramas.addAll(dramas);
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHotDramaError(String tip) {
        // Leaves the list contents as they are and only redraws them.
        loadView.loadFail();
        resultListView.onRefreshComplete();
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHotDramaStart() {
    }

    private void hideKeyboard(IBinder windowToken) {
        // Skips the call when the input has no window token, which is the case while it is not
        // attached to a window.
        if (windowToken != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDramaSelected(String dramaid) {
        Intent intent = new Intent(this, ShowDetailActivity.class);
        intent.putExtra("dramaid", dramaid);
        startActivityForResult(intent, 4097);
    }

    /**
     * Picks a range from DateFormatUtil.getWeekDay: 7 gives today only, 6 gives today and
     * tomorrow, and any other value w spans today + (5 - w) to today + (7 - w). For example, w = 3
     * gives today + 2 through today + 4. For 6 and 7, the general formula would start before
     * today, and the special cases prevent that.
     */
    private void setDateRangeFromToday() {
        Date today = new Date();
        int week = DateFormatUtil.getWeekDay(today);
        String todaystr = DateFormatUtil.formatDate(today);
        switch (week) {
            case 7:
                startTime = todaystr + " 00:00:00";
                endTime = todaystr + " 23:59:59";
                break;
            case 6:
                startTime = todaystr + " 00:00:00";
                endTime = DateFormatUtil.formatDate(DateFormatUtil.addDays(DateFormatUtil.getToday(), 1)) + " 23:59:59";
                break;
            default:
                startTime = DateFormatUtil.formatDate(DateFormatUtil.addDays(DateFormatUtil.getToday(), 5 - week)) + " 00:00:00";
                endTime = DateFormatUtil.formatDate(DateFormatUtil.addDays(DateFormatUtil.getToday(), 7 - week)) + " 23:59:59";
                break;
        }
    }

    /**
     * Deletes all stored keys off the UI thread, then empties searchKeys in onPostExecute so the
     * adapter data changes only on the UI thread.
     */
    class DeleteKeysTask extends AsyncTask<Void, Void, Void> {
        private DeleteKeysTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            new SearchKeyService(getApplicationContext()).deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            searchKeys.clear();
            keyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A message with what 0 shows the history label and the clear button; any other value hides
     * both.
     */
    private Handler historyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    historyText.setVisibility(View.VISIBLE);
                    deleteText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    historyText.setVisibility(View.GONE);
                    deleteText.setVisibility(View.GONE);
                    break;
                default:
                    historyText.setVisibility(View.GONE);
                    deleteText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Reads stored keys in the background and appends them; an empty result hides the labels,
     * while a null result changes nothing.
     */
    class LoadKeysTask extends AsyncTask<Void, Void, Void> {
        private List<SearchKey> loadedKeys;

        private LoadKeysTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadView.startLoad();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadedKeys = new SearchKeyService(getApplicationContext()).getSearchKeyList();
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            loadView.loadSuccess();
            if (loadedKeys != null) {
                if (loadedKeys.size() > 0) {
                    searchKeys.addAll(loadedKeys);
                    keyAdapter.notifyDataSetChanged();
                    Message message = new Message();
                    message.what = 0;
                    historyHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    historyHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * 存储搜索关键字
     */
    class SaveKeyTask extends AsyncTask<String, Void, SearchKey> {

        private SaveKeyTask() {
        }

        /**
         * Returns the key after saving it, or null when an equal key already exists, so duplicates
         * are neither stored nor added to the list twice.
         */
        @Override
        protected SearchKey doInBackground(String... values) {
            SearchKey key = new SearchKey();
            key.key = values[0];
            SearchKeyService service = new SearchKeyService(getApplicationContext());
            if (!service.exist(key)) {
                service.save(key);
            } else {
                key = null;
            }
            return key;
        }

        @Override
        protected void onPostExecute(SearchKey searchKey) {
            super.onPostExecute(searchKey);
            // A new key goes to the front in most-recent-first order, and the labels are shown in
            // case the history was empty before.
            if (searchKey != null) {
                searchKeys.add(0, searchKey);
                keyAdapter.notifyDataSetChanged();
                Message message = new Message();
                message.what = 0;
                historyHandler.sendMessage(message);
            }
        }
    }
}
