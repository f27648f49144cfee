/*
 * Lets the user pick a city from a list, or take the city reported by location, then stores the
 * choice and leaves the screen. The list is read from a cached feed. When the cache is empty, a
 * network request runs, and if it fails a bundled XML asset is parsed. Each success caches the
 * feed and broadcasts notice_updated_all_citys, and the receiver then rebuilds the list from the
 * cache. Until such a feed exists, rows come from ColorPalette.cityData. Receivers, Timer threads
 * and UI listeners all post integer messages to one Handler, so view changes run on the main
 * thread.
 */
package com.alteria.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.entry.Feed;
import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.City;
import com.alteria.views.MyDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import unnamed.CacheKeyUtil;
import unnamed.CacheManager;
import unnamed.CityHandler;
import unnamed.CityListAdapter;
import unnamed.CityListFeed;
import unnamed.ColorPalette;
import unnamed.DateUtils;
import unnamed.FeedRequest;
import unnamed.ResponseCallbacks;
import unnamed.StringUtil;
import com.android.volley.VolleyError;

/**
 * Implements OnClickListener only for the location row, which initViews registers.
 */
public class CitySettingActivity extends BaseActivity implements View.OnClickListener {

    private PinkActionBar actionBar;
    private TextView cityNameView;
    private TextView gpsHintView;
    private ImageView gpsCheckView;
    private PullToRefreshListView cityListView;
    private CityListAdapter cityAdapter;
    /**
     * FROM_WHERE extra from the launching intent, -1 when absent; any other value makes every exit
     * path start IndexCoverActivity with FROM_WHERE 273 before finishing.
     */
    private int fromWhere;
    private View gpsLayout;
    private MyDialog gpsDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy; Android reports a leaked receiver if
     * the activity is destroyed while it is still registered.
     */
    private BroadcastReceiver locationReceiver;

    private TextView okButton;
    private TextView settingButton;

    private final int defaultState = 0;
    private final int altState = 1;

    private List<City> cityList = new ArrayList<City>();
    /**
     * Tick counter for the locating hint; it starts at 1, so the first tick makes it 2.
     */
    private int dotTickCount = 1;
    /**
     * Timer and task are replaced rather than reused, because a cancelled java.util.Timer or
     * TimerTask cannot be scheduled again.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts message 4 and leaves the view
            // change to the Handler.
            messageHandler.sendEmptyMessage(4);
        }
    };

    /**
     * Built on the main thread while the activity is constructed, so every message is handled
     * there. Codes: 0 refreshes the location row, 1 leaves, 2 rebuilds the city list, 3 ends the
     * pull-refresh indicator, 4 advances the dot animation.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    updateLocationStatus();
                    break;
                case 1:
                    // Same exit as the back key and the action bar's left key.
                    if (fromWhere != -1) {
                        Intent intent = new Intent(CitySettingActivity.this, IndexCoverActivity.class);
                        intent.putExtra("FROM_WHERE", 273);
                        startActivity(intent);
                    }
                    finish();
                    break;
                case 2:
                    refreshCityList();
                    break;
                case 3:
                    cityListView.onRefreshComplete();
                    break;
                case 4:
                    // The suffix length follows the count mod 3: counts 2, 3 and 4 show two, three
                    // and then one dot, and the cycle repeats every 2.1 s at the 700 ms period.
                    dotTickCount++;
                    if (dotTickCount % 3 == 0) {
                        gpsHintView.setText("正在定位...");
                    } else if (dotTickCount % 3 == 1) {
                        gpsHintView.setText("正在定位.");
                    } else if (dotTickCount % 3 == 2) {
                        gpsHintView.setText("正在定位..");
                    }
                    break;
            }
        }
    };


    @Override
    protected int getContentView() {
        return R.layout.activity_city_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromWhere = getIntent().getIntExtra("FROM_WHERE", -1);
        // getInstance is called with the application context only when DateUtils holds no last
        // location, and its return value is not kept.
        if (DateUtils.lastLocation == null)
            DateUtils.getInstance(this.getApplicationContext(), null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("notice_change");
        filter.addAction("notice_updated_all_citys");
        filter.addAction("location_fail");
        // Receivers registered this way get onReceive on the main thread, which is why
        // notice_updated_all_citys may call refreshCityList directly instead of posting message 2.
        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("notice_change".equals(action)) {
                    messageHandler.sendEmptyMessage(0);
                } else if ("notice_updated_all_citys".equals(action)) {
                    refreshCityList();
                } else if ("location_fail".equals(action)) {
                    // On location failure the animation stops, and both references are nulled so
                    // that updateLocationStatus and onDestroy skip cancelling them.
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    timer = null;
                    timerTask = null;
                    cityNameView.setText("");
                    gpsHintView.setText("暂时无法获取您的位置，点击并开启定位功能");
                    // The hint becomes clickable only after a failure. Each click builds a new
                    // dialog whose OK button just dismisses it, while its settings button also
                    // opens the system settings.
                    gpsHintView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            gpsDialog = new MyDialog(CitySettingActivity.this, R.layout.dialog_open_gps);
                            gpsDialog.setCanceledOnTouchOutside(true);
                            gpsDialog.show();

                            okButton = (TextView) gpsDialog.findViewById(R.id.tv_ok);
                            settingButton = (TextView) gpsDialog.findViewById(R.id.tv_setting);
                            okButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (gpsDialog.isShowing()) {
                                        gpsDialog.dismiss();
                                    }
                                }
                            });
                            settingButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (gpsDialog.isShowing()) {
                                        gpsDialog.dismiss();
                                    }
                                    openLocationSettings();
                                }
                            });
                        }
                    });
                }
            }
        };
        // Registered before initListView queues the first list build, which can start the fetch
        // whose completion broadcast this receiver handles.
        registerReceiver(locationReceiver, filter);
        initViews();
        initListView();
    }

    /**
     * 打开系统位置设置
     */
    private void openLocationSettings() {
        // Request code 5 is the one onActivityResult checks. If no activity handles the location
        // settings action, the same intent is retried with the general settings action; a second
        // failure is swallowed, so nothing opens.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivityForResult(intent, 5);
        } catch (ActivityNotFoundException ex) {
            // 找不到位置设置页时改用系统设置
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivityForResult(intent, 5);
            } catch (Exception ex2) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fresh timer and task objects are made and the location helper is set up again;
        // updateLocationStatus then decides from the current GPS city name whether the dots
        // animate.
        if (requestCode == 5) {//从location 设置对话框返回，重新开始定位
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    messageHandler.sendEmptyMessage(4);
                }
            };
            DateUtils.getInstance(this.getApplicationContext(), null);
            updateLocationStatus();
        }
    }

    private void initViews() {
        actionBar = (PinkActionBar) findViewById(R.id.city_setting_pink_actionbar);
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                if (fromWhere != -1) {
                    Intent intent = new Intent(CitySettingActivity.this, IndexCoverActivity.class);
                    intent.putExtra("FROM_WHERE", 273);
                    startActivity(intent);
                }
                finish();
            }
        });
        actionBar.setTitle("选择城市");
        cityNameView = (TextView) findViewById(R.id.tv_gps_city_name);
        gpsHintView = (TextView) findViewById(R.id.tv_gps_city_hit);
        gpsCheckView = (ImageView) findViewById(R.id.iv_gps_city_check);
        cityListView = (PullToRefreshListView) findViewById(R.id.lv_gps_city);
        gpsLayout = findViewById(R.id.city_gps_layout);
        cityListView.disablePullLoad();
        // Clicks on the location row go to onClick, which dispatches on the view id.
        gpsLayout.setOnClickListener(this);
    }

    private void initListView() {
        cityAdapter = new CityListAdapter(cityList, CitySettingActivity.this);
        cityListView.setAdapter(cityAdapter);
        // Message 2 is queued before 0, so the list is built before the location row is refreshed;
        // both run only after onCreate returns.
        messageHandler.sendEmptyMessage(2);
        messageHandler.sendEmptyMessage(0);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list reports one extra leading row, so position i maps to cityList index
                // i-1; tapping the first city gives i = 1 and reads cityList.get(0).
                reportCitySelected(i - 1);

                cityAdapter.setSelectedPosition(i - 1);
                cityAdapter.notifyDataSetChanged();

                // applyCity stores the choice and schedules leaving the screen.
                applyCity(cityList.get(i - 1).cityname, cityList.get(i - 1).citycode);
            }
        });
        cityListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Rebuilds the list from cache at once, and message 3 closes the refresh indicator
                // 100 ms later.
                refreshCityList();
                messageHandler.sendEmptyMessageDelayed(3, 100);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

            }
        });
    }

    /**
     * Builds an analytics event holding the tapped city name, the list's area label from
     * resources, and both joined as name+label; i is already a cityList index.
     */
    private void reportCitySelected(int i) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("ClickCity", cityList.get(i).cityname);
        hashMap.put("ClickCityArea", getString(R.string.txt_city_option));
        hashMap.put("ClickCombineInfo", cityList.get(i).cityname + "+" + getString(R.string.txt_city_option));
        this.doUmengCustomEvent("Drama_CitySelectPage_Changed", hashMap);
    }

    private void refreshCityList() {
        // The CITY_LIST key with an empty suffix is the same one that fetchCityList and
        // LoadDefaultCitiesTask write.
        CityListFeed feed = (CityListFeed) (HttpService.VOLLEY.loadCache(CacheKeyUtil.buildKey("CITY_LIST", "")));
        // A cache hit with at least one city replaces the list. Otherwise the async fetch starts
        // and the current list is kept, so the fallback below applies only while the list is still
        // empty.
        if (feed != null && feed.getCities().size() > 0) {
            cityList.clear();
            cityList.addAll(feed.getCities());
        } else {
            fetchCityList();
        }
        if (cityList == null) {
            cityList = new ArrayList<City>();
        }
        if (cityList.size() == 0) {
            // Each cityData row is read as order, city, citypy and citycode from columns 0 to 3;
            // these rows stay until a cached feed replaces them on a later refresh.
            for (int i = 0; i < ColorPalette.cityData.length; i++) {
                String cityorders = ColorPalette.cityData[i][0];
                String city = ColorPalette.cityData[i][1];
                String citypy = ColorPalette.cityData[i][2];
                String citycode = ColorPalette.cityData[i][3];
                City c = new City(cityorders, city, citypy, citycode);
                cityList.add(c);
            }
        }
        // Highlights the first city whose code equals the stored city code; with no match, the
        // adapter keeps its earlier selection.
        for (int i = 0; i < cityList.size(); i++) {
            String cityCode = DateUtils.getCityCode();
            if (cityList.get(i).citycode.equals(cityCode)) {//如果是当前城市，进行特殊显示
                cityAdapter.setSelectedPosition(i);
                break;
            }
        }
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Fallback for a failed network request: it parses the bundled default_city.xml asset off the
     * main thread. It returns 1 when a feed with an empty code was cached, otherwise -1.
     */
    class LoadDefaultCitiesTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(final Void... params) {
            InputStream inputStream = null;
            try {
                inputStream = CitySettingActivity.this.getAssets().open("default_city.xml");
                // 使用 SAX 解析默认城市列表
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                SAXParser saxParser = factory.newSAXParser();
                CityHandler handler = new CityHandler();
                saxParser.parse(inputStream, handler); // 解析文档
                CityListFeed feed = (CityListFeed) handler.getFeed();
                if (feed != null && StringUtil.isEmpty(feed.code)) {
                    // Lifetime 10*60 = 600, against 24*60*60 = 86400 for a network result, so the
                    // bundled list is kept for a much shorter time.
                    CacheManager.getInstance(getApplicationContext()).put(CacheKeyUtil.buildKey("CITY_LIST", ""), feed, 10 * 60);
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on every path, and close errors are ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
            return -1;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // Runs on the main thread. Only a success broadcasts, and the receiver then rebuilds
            // the list from the cache just written; on -1 the list stays as it is.
            onDefaultCitiesLoaded(result);
        }

        protected void onDefaultCitiesLoaded(Integer status) {
            if (status.intValue() == 1) {
                CitySettingActivity.this.sendBroadcast(new Intent("notice_updated_all_citys"));
            }
        }
    }

    /**
     * Requests the open-city list. A feed with an empty code is cached and announced by broadcast,
     * and an error switches to the bundled asset.
     */
    private void fetchCityList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "com.gewara.mobile.area.getOpenCitys");
        FeedRequest request = new FeedRequest(272, params, new ResponseCallbacks.ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(Object response) {
                handleFeed((Feed) response);
            }

            public void handleFeed(Feed feed) {
                CityListFeed cityListFeed = (CityListFeed) feed;
                if (cityListFeed != null && StringUtil.isEmpty(cityListFeed.code)) {
                    CacheManager.getInstance(getApplicationContext()).put(CacheKeyUtil.buildKey("CITY_LIST", ""), cityListFeed, 24 * 60 * 60);
                    CitySettingActivity.this.sendBroadcast(new Intent("notice_updated_all_citys"));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                new LoadDefaultCitiesTask().execute();
            }
        });
        // Started through the cache-aware loader under the same key that refreshCityList reads.
        HttpService.VOLLEY.startCashLoad(CacheKeyUtil.buildKey("CITY_LIST", ""), request, false);
    }

    //当location更新时，进行相应视图显示
    private void updateLocationStatus() {
        // Called for message 0 and after returning from settings. An empty GPS city name means
        // locating is still under way: the hint shows one dot, the previous timer is cancelled,
        // and a new one ticks every 700 ms after a first wait of 700 ms. A known name stops the
        // timer and shows the name.
        String cityName = DateUtils.getGpsCityName();
        // The check mark is hidden on each update; only onGpsCityClicked shows it.
        gpsCheckView.setVisibility(View.GONE);
        if (StringUtil.isEmpty(cityName)) {
            cityNameView.setText("");
            gpsHintView.setText("正在定位.");
            gpsHintView.setVisibility(View.VISIBLE);
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    messageHandler.sendEmptyMessage(4);
                }
            };
            timer.schedule(timerTask, 700, 700);
        } else {
            if (timer != null) {
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
            }
            gpsHintView.setVisibility(View.GONE);
            cityNameView.setText(cityName);
            gpsHintView.setText("");
        }
    }

    /**
     * Writes the choice to DateUtils, which refreshCityList reads for the highlight, and
     * broadcasts change_setting_city to any registered receivers. It then flags the change in
     * ColorPalette and leaves through message 1 after 100 ms.
     */
    private void applyCity(String cityName, String cityCode) {
        DateUtils.setCityName(cityName);
        DateUtils.setCityCode(cityCode);

        Intent intent = new Intent();
        intent.setAction("change_setting_city");
        sendBroadcast(intent);

        ColorPalette.setCityChanged(true);
        ColorPalette.cityCode = cityCode;
        messageHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back leaves through the same path as message 1 and consumes the event; other keys keep
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromWhere != -1) {
                Intent intent = new Intent(this, IndexCoverActivity.class);
                intent.putExtra("FROM_WHERE", 273);
                startActivity(intent);
            }
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from the Timer thread after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        unregisterReceiver(locationReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_gps_layout:
                onGpsCityClicked();
                break;
        }
    }

    /**
     * Applies the located city only when its code matches a city in the current list; an unknown
     * or null code makes the tap do nothing. On a match it records an analytics event and shows
     * the check mark. It also clears the list selection with -1, so only the location row looks
     * chosen, and then applies the city.
     */
    private void onGpsCityClicked() {
        String cityCodeStr = DateUtils.getGpsCityCode();
        String cityNameStr = DateUtils.getGpsCityName();
        boolean existCodeInList = false;
        for (City city : cityList) {
            if (city.citycode.equals(cityCodeStr)) {
                existCodeInList = true;
                break;
            }
        }
        if (existCodeInList) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("ClickCity", "" + cityNameStr);
            hashMap.put("ClickCityArea", getString(R.string.txt_city_loc));
            hashMap.put("ClickCombineInfo", cityNameStr + "+" + getString(R.string.txt_city_loc));
            this.doUmengCustomEvent("Drama_CitySelectPage_Changed", hashMap);
            gpsCheckView.setVisibility(View.VISIBLE);
            cityAdapter.setSelectedPosition(-1);
            cityAdapter.notifyDataSetChanged();
            applyCity(cityNameStr, cityCodeStr);
        }
    }
}
