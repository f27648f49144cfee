/*
 * Lets the user pick a performance time and then an area, seats or tickets for one drama, with one
 * container for the area, seat or ticket fragment and a separate container for the time picker.
 * Intent extras seed the play item, price lists and drama. On a fresh start, onCreate shows the
 * time picker (type 4) and then chooses the selection fragment from whether the play item uses
 * seat selection and whether its area count is exactly 1. In the single-area case a hotzone
 * request runs, and its callbacks fill the stadium preview and hand the first area and a scaled
 * snapshot to the seat fragment. onPlayItemSelected clears the area state and repeats the same
 * choice for a newly picked time.
 */
package com.alteria.activities.tickets;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.platform.ScreenUtil;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.BitmapUtils;
import com.android.core.util.DateUtil;
import com.android.volley.toolbox.ImageRequest;
import com.alteria.R;
import com.alteria.activities.PinkActionBarActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.DramaTheatreArea;
import com.alteria.views.StadiumView;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.DramaApi2;
import unnamed.DramaApi2.HotzoneCallback;
import unnamed.AreaData;
import unnamed.DateFormatUtil;
import unnamed.DramaPlayMonthFragment;
import unnamed.DramaPlayMonthFragment.OnPlayItemSelectListener;
import android.support.v4.app.FragmentTransaction;
import unnamed.PlayItemList;
import unnamed.PlayTimeListAdapter;
import unnamed.ResponseCallbacks.ResponseListener;
import unnamed.SelectAreaFragment;
import unnamed.SelectSeatFragment;
import unnamed.StringUtil;
import unnamed.TheatreTabFragment;
import unnamed.TicketSelectFragment;
import com.android.volley.VolleyError;

public class SelectTicketsActivity extends PinkActionBarActivity implements OnPlayItemSelectListener, HotzoneCallback, View.OnClickListener {
	private DramaPlayItem playItem;
	private List<List<DramaPlayPrice>> priceGroups = new ArrayList<List<DramaPlayPrice>>();
	private List<List<DramaPlayPrice>> priceGroups1 = new ArrayList<List<DramaPlayPrice>>();
	/**
	 * Prices given to the seat fragment; read from the intent and replaced on each play item
	 * selection.
	 */
	private List<DramaPlayPrice> playItemPrices = new ArrayList<DramaPlayPrice>();
    /**
     * Second price list, given only to the ticket fragment used when seats are not selected.
     */
    private List<DramaPlayPrice> playItemPrices1 = new ArrayList<DramaPlayPrice>();
	private String theatreId;
	/**
	 * Latest hotzone response; its area list and image URL drive the stadium preview.
	 */
	private AreaData areaData;
	/**
	 * Set to the first area of each hotzone response and cleared when a new play item is picked.
	 */
	private DramaTheatreArea theatreArea; // 当前选择的一个区域（演出区域）
	private String remarks;
	/**
	 * Given to the seat fragment when it is built or refreshed; cleared on each new play item.
	 */
	private Bitmap previewBitmap;
	private StadiumView stadiumView; // 场馆截图，带选座信息
	private Drama drama;
	/**
	 * Copied from the play item and passed, with remarks, to the seat fragment.
	 */
	private String crmMsg, gypMsg;
	private SelectAreaFragment areaFragment; // 选择场区界面
	private SelectSeatFragment seatFragment; // 选择座位界面
	private TicketSelectFragment ticketsFragment; // 选择票界面
	private View dateCoverView, dateLayout, timeContainer;
	private ImageView arrowImage;
	private TextView timeText;
	/**
	 * Loaded once in initAnimations, which must run before the date list is first shown or hidden.
	 */
	private Animation fadeOutAnim, fadeInAnim, arrowRotateUpAnim, arrowRotateDownAnim,selectDateOpenAnim,selectDateCloseAnim;

	private PinkActionBar actionBar;
	private CommonLoadView loadView;
	/**
	 * All performances; together with drama.showCal it decides whether the time picker can be
	 * toggled.
	 */
	private PlayItemList allPlayItems;

	/**
	 * List time picker, used when drama.showCal is not "Y".
	 */
	private DramaPlayMonthFragment listTimeFragment;
	/**
	 * Time picker used when drama.showCal equals "Y", ignoring case.
	 */
	private TheatreTabFragment timeFragment;

	// umeng
	UmengOnlineConfigureListener onlineConfigListener = new UmengOnlineConfigureListener() {
		@Override
		public void onDataReceived(JSONObject data) {
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		if (areaFragment != null && areaFragment.isAdded()) {
			getSupportFragmentManager().putFragment(bundle, "SelectAreaFragment", areaFragment);
		}
		if (seatFragment != null && seatFragment.isAdded()) {
			getSupportFragmentManager().putFragment(bundle, "SelectSeatFragment", seatFragment);
		}
		if (ticketsFragment != null && ticketsFragment.isAdded()) {
			getSupportFragmentManager().putFragment(bundle, "SelectTicketsFragment", ticketsFragment);
		}
		if (timeFragment != null && timeFragment.isAdded()) {
			getSupportFragmentManager().putFragment(bundle, "SelectTimeFragment", timeFragment);
		}
		if (listTimeFragment != null&&listTimeFragment.isAdded()) {
			getSupportFragmentManager().putFragment(bundle, "SelectTimeFragment", listTimeFragment);
		}
	}

	/**
	 * Copies the launch extras into fields. Remarks and the two messages are read only when a play
	 * item was passed, so otherwise they stay null.
	 */
	private void readIntentExtras() {
		playItem = (DramaPlayItem) getIntent().getSerializableExtra("play_item");
		allPlayItems = (PlayItemList) getIntent().getSerializableExtra("all_play_item");
		drama = (Drama) getIntent().getSerializableExtra("drama");
		playItemPrices = (List<DramaPlayPrice>) getIntent().getSerializableExtra("play_item_price");
		playItemPrices1 = (List<DramaPlayPrice>) getIntent().getSerializableExtra("play_item_price_1");
		theatreId = (String) getIntent().getStringExtra("theatre_id");
		if (playItem != null) {
			remarks = playItem.remarks;
			crmMsg = playItem.crmMsg;
			gypMsg = playItem.gypMsg;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);
		OnlineConfigAgent.getInstance().setDebugMode(false);
		OnlineConfigAgent.getInstance().setOnlineConfigListener(onlineConfigListener);
		// Extras must be read first, because the action bar title reads drama and the fragment
		// choice reads playItem.
		readIntentExtras();
		// Animations must exist before hideDateList is called below.
		initAnimations();
		// 设置actionbar
		actionBar = getPinkActionBar();
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		// drama must be present in the intent, since its name is read directly.
		actionBar.setTitle(drama.dramaname);
		actionBar.setRightKey(PinkActionBar.RightKeyType.TEXT, R.string.stage, new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				if (seatFragment != null) {
					seatFragment.onNoSeats();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("title", drama.dramaname);
					doUmengCustomEvent("SeatSelect_StageShow", params);
				}
			}
		});
		if (playItem != null && playItem.isSelectSeat() && StringUtil.isNotEmpty(playItem.areaCount) && Integer.valueOf(playItem.areaCount) == 1) {
			actionBar.setTextRightKeyVisible(View.GONE); // 只有一个场区
		} else {
			actionBar.setTextRightKeyVisible(View.GONE);
		}

		// 设置预览图
		stadiumView = (StadiumView) findViewById(R.id.stadium_preview);


		dateCoverView = findViewById(R.id.select_date_cover);
		dateLayout = findViewById(R.id.ll_select_date);
		dateLayout.setVisibility(View.VISIBLE);
		timeContainer = findViewById(R.id.select_time_container);
		timeText = (TextView) findViewById(R.id.tv_time);
		if(playItem != null){
			// Shows the play item name if set; otherwise date (yyyy-MM-dd), weekday and time
			// (HH:mm), separated by two spaces.
			if(StringUtil.isNotEmpty(playItem.name))
				timeText.setText(playItem.name);
			else
				timeText.setText(DateFormatUtil.format(playItem.getPlayTime(), "yyyy-MM-dd") + "  "
						+ DateUtil.getCnWeek(playItem.getPlayTime()) + "  "
						+ (DateFormatUtil.format(playItem.getPlayTime(), "HH:mm")));
		}else{
			timeText.setText("请选择场次");
		}
		timeText.setOnClickListener(this);

		arrowImage = (ImageView) findViewById(R.id.iv_arrow);
		arrowImage.setOnClickListener(this);
		arrowImage.setVisibility(View.GONE);
		dateCoverView.setOnClickListener(this);
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setVisibility(View.GONE);
		// Retry sends the hotzone request again only under the same single-area seat rule that
		// started it.
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

			@Override
			public void commonLoad() {
				// 重新加载
				if (playItem.isSelectSeat() && StringUtil.isNotEmpty(playItem.areaCount) && Integer.valueOf(playItem.areaCount) == 1) {
					DramaApi2.getGpHotzone(playItem.dpid, SelectTicketsActivity.this);
				}
			}
		});
		// A non-empty areaCount must be numeric, since Integer.valueOf parses it. A single-area
		// seat performance needs no area choice, so its hotzone layout is fetched now and the date
		// list is collapsed.
		if (playItem != null && playItem.isSelectSeat() && StringUtil.isNotEmpty(playItem.areaCount)
				&& Integer.valueOf(playItem.areaCount) == 1) {
			DramaApi2.getGpHotzone(playItem.dpid, this);
			hideDateList();
		}

		// 选择界面fragment显示
		if (savedInstanceState != null) {
			// 恢复fragment
			android.support.v4.app.Fragment f1 = getSupportFragmentManager().getFragment(savedInstanceState, "SelectAreaFragment");
			android.support.v4.app.Fragment f2 = getSupportFragmentManager().getFragment(savedInstanceState, "SelectSeatFragment");
			android.support.v4.app.Fragment f3 = getSupportFragmentManager().getFragment(savedInstanceState, "SelectTicketsFragment");
			android.support.v4.app.Fragment f4 = getSupportFragmentManager().getFragment(savedInstanceState, "SelectTimeFragment");
			// The fragment manager re-adds restored fragments itself; here only the fields are
			// linked again, and a fragment of an unexpected type leaves its field null.
			if (f1 instanceof SelectAreaFragment) {
				areaFragment = (SelectAreaFragment) f1;
			}
			if (f2 instanceof SelectSeatFragment) {
				seatFragment = (SelectSeatFragment) f2;
			}
			if (f3 instanceof TicketSelectFragment) {
				ticketsFragment = (TicketSelectFragment) f3;
			}
			// Both time pickers were saved under one key, so the type decides which field receives
			// it.
			if (f4 instanceof TheatreTabFragment) {
				timeFragment = (TheatreTabFragment)f4;
			}else if(f4 instanceof DramaPlayMonthFragment){
			     listTimeFragment = (DramaPlayMonthFragment)f4;
			}
		} else {
			// Fresh start: the time picker first, then the selection fragment for the current play
			// item.
			showFragment(4);
			// The time list can be toggled unless the drama uses list mode and has at most one
			// performance. For example, one item with showCal "N" disables the text and hides the
			// cover and arrow.
			if (allPlayItems != null&&!drama.showCal.equalsIgnoreCase("Y")&&allPlayItems.getItems().size() <= 1) {
				findViewById(R.id.tv_time).setClickable(false);
				dateCoverView.setVisibility(View.GONE);
				arrowImage.setVisibility(View.GONE);
			} else {
				arrowImage.setVisibility(View.VISIBLE);
				dateCoverView.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_time).setClickable(true);
			}
			// 不选座模式，直接选票，不需要选场区和座位
			if (playItem != null) {
				if (!playItem.isSelectSeat()) {
					showFragment(3); // 选票
				} else {
					// areaCount "1" goes straight to seats, while "2" or an empty value goes to
					// area selection.
					if (StringUtil.isNotEmpty(playItem.areaCount) && Integer.valueOf(playItem.areaCount) == 1) {
						showFragment(2); // 只有一个场区
					} else {
						showFragment(1); // 选择场区
					}
				}
			} // 如果为空就显示场次列表界面
		}
	}

	private void initAnimations() {
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.bk_fade_out);
		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.bk_fade_in);
		arrowRotateUpAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_up);
		arrowRotateDownAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_rotate_down);
		selectDateOpenAnim = AnimationUtils.loadAnimation(this, R.anim.select_date_open);
		selectDateCloseAnim = AnimationUtils.loadAnimation(this,R.anim.select_date_close);
	}

	/**
	 * 显示选择界面
	 * 
	 * @param type
	 *            1，选择场区，2，座位，3，选票，4，场次
	 */
	public void showFragment(int type) {
		// NOTE 此处采用replace
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Each branch reuses the field if set, else a fragment found by tag, else a new instance.
		// A reused fragment gets the current play item data pushed into it.
		if (type == 1) {
			if (areaFragment == null) {
				android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("SelectAreaTag");
				if (fragment != null && fragment instanceof SelectAreaFragment) {
					areaFragment = (SelectAreaFragment) fragment;
					areaFragment.loadPlayItem(playItem, allPlayItems);
				} else {
					areaFragment = SelectAreaFragment.newInstance(playItem, allPlayItems,drama);
				}
			} else {
				areaFragment.loadPlayItem(playItem, allPlayItems);
			}
			// replace removes the fragment already in the container, so only one of area, seat or
			// ticket is shown at a time.
			transaction.replace(R.id.select_ticket_container, areaFragment, "SelectAreaTag");
		} else if (type == 2) {
			if (seatFragment == null) {
				android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("SelectSeatTag");
				if (fragment != null && fragment instanceof SelectSeatFragment) {
					seatFragment = (SelectSeatFragment) fragment;
					seatFragment.refreshData(playItem, theatreArea, previewBitmap, playItemPrices, remarks, gypMsg, crmMsg);
				} else {
					seatFragment = SelectSeatFragment.newInstance(playItem, theatreArea, previewBitmap, playItemPrices, remarks,
							gypMsg, crmMsg, drama,false);
				}
			} else {
				seatFragment.refreshData(playItem, theatreArea, previewBitmap, playItemPrices, remarks, gypMsg, crmMsg);
			}
			transaction.replace(R.id.select_ticket_container, seatFragment, "SelectSeatTag");
		} else if (type == 3) {
			if (ticketsFragment == null) {
				android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("SelectTicketsTag");
				if (fragment != null && fragment instanceof TicketSelectFragment) {
					ticketsFragment = (TicketSelectFragment) fragment;
					ticketsFragment.updateData(playItemPrices1, playItem);
				} else {
					ticketsFragment = TicketSelectFragment.newInstance(playItemPrices1, playItem,drama);
				}
			} else {
				ticketsFragment.updateData(playItemPrices1, playItem);
			}
			transaction.replace(R.id.select_ticket_container, ticketsFragment, "SelectTicketsTag");
		} else if (type == 4) {
				// Nothing is added while timeFragment is set. In list mode that field stays null,
				// so every type 4 call replaces the list picker again.
				if (timeFragment == null) {
					android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag("SelectSeatTag");
					// showCal "Y" in any case picks the tab fragment; any other value picks the
					// month list fragment.
					if (drama.showCal.equalsIgnoreCase("Y")) {
						if (fragment != null && fragment instanceof TheatreTabFragment) {
							timeFragment = (TheatreTabFragment) fragment;
						} else {
							timeFragment = TheatreTabFragment
									.newInstance( drama,playItem);
						}
						transaction.replace(R.id.select_time_container, timeFragment, "SelectSeatTag");
					} else {
						if(fragment!=null&&fragment instanceof DramaPlayMonthFragment){
							listTimeFragment = (DramaPlayMonthFragment) fragment;
						}else{
							listTimeFragment = DramaPlayMonthFragment.newInstance(drama, null, null, drama.dramaid, playItem, theatreId, null, null);
						}
						transaction.replace(R.id.select_time_container, listTimeFragment, "SelectSeatTag");
					}
				}
		}
		// The transaction is not committed once isFinished reports true.
		if (!isFinished()) {
			transaction.commit();
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_select_tickets;
	}

	@Override
    public void onClick(View v) {
        // Each of these views toggles the date list, depending on whether dateLayout is currently
        // visible.
        switch (v.getId()) {
            case R.id.tv_time:
            case R.id.iv_arrow:
            case R.id.select_date_cover:
            case R.id.view:
                // 时间列表收起和展开
                if (dateLayout.getVisibility() == View.VISIBLE) {
                    hideDateList();
                } else {
                    showDateList();
                }
                break;
            default:break;
        }
    }

	/**
	 * Fades the cover in, rotates the arrow up and opens the time container, then logs an event
	 * with the drama name and view mode.
	 */
	private void showDateList(){
        dateCoverView.startAnimation(fadeInAnim);
        arrowImage.startAnimation(arrowRotateUpAnim);
        timeContainer.startAnimation(selectDateOpenAnim);
        dateLayout.setVisibility(View.VISIBLE);
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("DramaName",drama.dramaname);
        event.put("ShowModel",drama.showCal.equalsIgnoreCase("Y")?"日历视图":"列表视图");
        doUmengCustomEvent("Drama_Seat_PlayItemList_Show",event);
    }

    /**
     * The layout is set to GONE only when the fade-out ends, so the closing animations can still
     * be seen. The listener on the shared fadeOutAnim is replaced on each call.
     */
    private void hideDateList(){
        dateCoverView.startAnimation(fadeOutAnim);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dateLayout.setVisibility(View.GONE);
            }
        });
        // The arrow rotates only while it is shown, since single-item lists hide it.
        if (arrowImage.getVisibility() == View.VISIBLE)
            arrowImage.startAnimation(arrowRotateDownAnim);
        timeContainer.startAnimation(selectDateCloseAnim);
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("DramaName",drama.dramaname);
        event.put("ShowModel",drama.showCal.equalsIgnoreCase("Y")?"日历视图":"列表视图");
        doUmengCustomEvent("Drama_Seat_PlayItemList_Hide",event);
    }

	/**
	 * Scales the stadium preview to 300 px wide, keeping the aspect ratio with integer division;
	 * for example, 600x400 gives 300 * 400 / 600 = 200, so 300x200. Returns null when the view has
	 * no preview.
	 */
	private Bitmap scaledPreviewBitmap() {
		Bitmap raw = stadiumView.getPreviewBitmap();
		if (raw != null) {
			int width = 300;
			int height = width * raw.getHeight() / raw.getWidth();
			return BitmapUtils.scale(raw, width, height);
		} else {
			return null;
		}
	}

	/**
	 * Returns true at the first area with a non-empty gphotzone; an empty list gives false.
	 */
	private boolean hasAreaWithPhoto(List<DramaTheatreArea> areas) {
		for (DramaTheatreArea area : areas) {
			if (StringUtil.isNotEmpty(area.gphotzone)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the response carries a non-empty image URL.
	 */
	private boolean hasAreaImage() {
		return !StringUtil.isEmpty(areaData.imageUrl);
	}

	/**
	 * Requests the area image with RGB_565 config. On success it draws the image over the area
	 * list; on error the load view shows failure.
	 */
	private void loadAreaImage() {
		ImageRequest request = new ImageRequest(areaData.imageUrl, new ResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onResponse(Object response) {
				applyBitmap((Bitmap) response);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				loadView.loadFail();
			}

			public void applyBitmap(Bitmap rawBitmap) {
				// The area list and screen size are set before the image, and the seat fragment
				// gets its snapshot only after the image is set.
				stadiumView.setAreaList(areaData.getAreaList());
				stadiumView.setActiveArea(ScreenUtil.getScreenWidth(SelectTicketsActivity.this),
						ScreenUtil.getScreenHeight(SelectTicketsActivity.this));
				stadiumView.setImageBitmap(rawBitmap);
				seatFragment.setArea(theatreArea, scaledPreviewBitmap());
			}

		}, 0, 0, Bitmap.Config.RGB_565);
		HttpService.VOLLEY.startCashLoad(null, request, true);
	}

	@Override
	public void onLoadStart() {
		// 显示加载中
		loadView.setVisibility(View.VISIBLE);
		loadView.startLoad();
	}

	@Override
	public void onSuccess(AreaData response) {
		loadView.loadSuccess();
		areaData = response;
		if (areaData.getAreaList().size() > 0) {
			theatreArea = areaData.getAreaList().get(0);
			if (hasAreaWithPhoto(areaData.getAreaList())) {
				if (hasAreaImage()) {
					loadAreaImage();
				} else {
					stadiumView.setAreaList(areaData.getAreaList());
					stadiumView.setImageBitmap(null);
					seatFragment.setArea(theatreArea, scaledPreviewBitmap());
				}
			} else {
				seatFragment.setArea(theatreArea, scaledPreviewBitmap());
			}
		}
	}

	@Override
	public void onFail() {
		loadView.loadFail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OnlineConfigAgent.getInstance().removeOnlineConfigListener();
		PlayTimeListAdapter.instances.clear();
	}

	@Override
	public void onPlayItemSelected(Bundle bundle,boolean isChangeTime) {
		// 座位图变化，清空界面
		theatreArea = null;
		previewBitmap = null;

		playItemPrices = (List<DramaPlayPrice>) bundle.getSerializable("bundle_drama_play_item_price");
		playItemPrices1 = (List<DramaPlayPrice>) bundle.getSerializable("bundle_drama_play_item_price_1");
		playItem = (DramaPlayItem) bundle.getSerializable("bundle_drama_play_item");
		allPlayItems = (PlayItemList) bundle.getSerializable("bundle_drama_all_play_item");
		// Same toggle rule as on first start, checked again because the list of performances may
		// have changed.
		if (allPlayItems != null&&!drama.showCal.equalsIgnoreCase("Y")&&allPlayItems.getItems().size() <= 1) {
			findViewById(R.id.tv_time).setClickable(false);
			dateCoverView.setVisibility(View.GONE);
			arrowImage.setVisibility(View.GONE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			dateCoverView.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_time).setClickable(true);
		}
		// The date list collapses only when a play item arrived and isChangeTime is true.
		if (playItem != null&&isChangeTime) {
			hideDateList();
		}
 		// A null play item leaves the current fragment and time text as they were.
 		if (playItem != null) {
			remarks = playItem.remarks;
			crmMsg = playItem.crmMsg;
			gypMsg = playItem.gypMsg;
			if (playItem != null && playItem.isSelectSeat() && StringUtil.isNotEmpty(playItem.areaCount)
					&& Integer.valueOf(playItem.areaCount) == 1) {
				actionBar.setTextRightKeyVisible(View.GONE); // 只有一个场区
			} else {
				actionBar.setTextRightKeyVisible(View.GONE);
			}
			if(StringUtil.isNotEmpty(playItem.name))
				timeText.setText(playItem.name);
			else
				timeText.setText(DateFormatUtil.format(playItem.getPlayTime(), "yyyy-MM-dd") + "  "
						+ DateUtil.getCnWeek(playItem.getPlayTime()) + "  "
						+ (DateFormatUtil.format(playItem.getPlayTime(), "HH:mm")));
			if (!playItem.isSelectSeat()) {
				showFragment(3); // 选票
			} else {
				if (StringUtil.isNotEmpty(playItem.areaCount) && Integer.valueOf(playItem.areaCount) == 1) {
					showFragment(2); // 只有一个场区
				} else {
					showFragment(1); // 选择场区
				}
			}
			// A single-area seat performance fetches the hotzone again for the new dpid, and
			// onSuccess then sets theatreArea.
			if (playItem.isSelectSeat() && StringUtil.isNotEmpty(playItem.areaCount)
					&& Integer.valueOf(playItem.areaCount) == 1) {
				DramaApi2.getGpHotzone(playItem.dpid, this);
			}
		}
	}
}
