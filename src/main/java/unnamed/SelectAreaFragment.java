/*
 * Shows the seating areas and price legend for one performance, and opens seat selection when an
 * area is picked. Each time the view is created, or when loadPlayItem is called, two requests
 * start in parallel: one for the area hotzone data and one for the performance detail. Each
 * success callback sets its own flag, and the loading view reports success only once both flags
 * are set, after which both are cleared. Area data picks between a stadium map (with or without a
 * background image) and a plain grid. The detail is flattened into a full price list, deduplicated
 * into a legend list, grouped by price key and given colors.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.BitmapUtils;
import com.android.volley.toolbox.ImageRequest;
import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.tickets.SelectSeatActivity1;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayArea;
import com.alteria.model.DramaPlayDetail;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.DramaTheatreArea;
import com.alteria.model.SeatPrice;
import com.alteria.views.RectSeatTypeView;
import com.alteria.views.StadiumView;
import com.alteria.views.flowlayout.FlowLayout;
import com.alteria.views.flowlayout.TagAdapter;
import com.alteria.views.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.android.volley.VolleyError;

public class SelectAreaFragment extends BaseFragment
    implements DramaApi.DramaPlayDetailCallback, DramaApi2.HotzoneCallback, View.OnClickListener {
  private CommonLoadView loadView;
  private GridView areaGrid;
  private StadiumView stadiumView;
  private FrameLayout areaContainer;
  private ScrollView scrollView;
  private AreaAdapter areaAdapter;
  private TagFlowLayout priceTagLayout;
  private View rootView;
  private Activity activity;

  /**
   * Null until the hotzone request succeeds; both click listeners index into its area list.
   */
  private AreaData areaResult;
  private DramaPlayItem playItem;
  private PlayItemList allPlayItems;
  private Drama drama;

  /**
   * Legend entries after filtering and merging, while allPrices keeps every price and copy and is
   * what the seat screen receives.
   */
  private List<DramaPlayPrice> displayPrices = new ArrayList<>();
  private List<DramaPlayPrice> allPrices = new ArrayList<>();
  // <price,<area>>
  private Map<String, ArrayList<String>> areaIdsByPrice = new HashMap<>();

  /**
   * Completion flags for the two parallel requests; they are reset together once both are true,
   * and the retry listener re-requests only the ones still false.
   */
  private boolean areaLoaded = false;
  private boolean detailLoaded = false;

  /**
   * Fields are set directly for immediate use and also saved in the arguments, so onCreate can
   * restore them when the system recreates the fragment without calling this factory.
   */
  public static SelectAreaFragment newInstance(DramaPlayItem playItem, PlayItemList allPlayItems,
      Drama drama) {
    SelectAreaFragment fragment = new SelectAreaFragment();
    fragment.bindData(playItem, allPlayItems, drama);
    Bundle args = new Bundle();
    args.putSerializable("playItem", playItem);
    args.putSerializable("allPlayItems", allPlayItems);
    args.putSerializable("drama", drama);
    fragment.setArguments(args);
    return fragment;
  }

  private void bindData(DramaPlayItem playItem, PlayItemList allPlayItems, Drama drama) {
    this.playItem = playItem;
    this.allPlayItems = allPlayItems;
    this.drama = drama;
  }

  /**
   * Needs rootView to exist already, because initViews looks views up in it; it rebinds every view
   * and restarts both requests for the new play item.
   */
  public void loadPlayItem(DramaPlayItem playItem, PlayItemList allPlayItems) {
    this.playItem = playItem;
    this.allPlayItems = allPlayItems;

    initViews();

    DramaApi2.getGpHotzone(playItem.dpid, this);
    DramaApi.loadDramaPlayDetail(playItem.dpid, this);
  }

  @Override
  public void onAttach(Activity activity) {
    this.activity = activity;
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated root is kept and reused on later calls, but initViews and both requests still
    // run on every call.
    if (rootView == null) {
      rootView = super.onCreateView(inflater, container, savedInstanceState);
    }

    initViews();

    DramaApi2.getGpHotzone(playItem.dpid, this);

    DramaApi.loadDramaPlayDetail(playItem.dpid, this);

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores from the arguments only when bindData was not called on this instance, as happens
    // after recreation.
    if (playItem == null && getArguments() != null) {
      bindData((DramaPlayItem) getArguments().getSerializable("playItem"),
          (PlayItemList) getArguments().getSerializable("allPlayItems"), (Drama) getArguments().getSerializable("drama"));
    }
  }

  private void initViews() {
    stadiumView = (StadiumView) rootView.findViewById(R.id.stadium_preview);
    stadiumView.setVisibility(View.GONE);
    // areaIndex is a position in areaResult's area list, and only areas reporting isBook open seat
    // selection.
    stadiumView.setOnAreaClickListener(new StadiumView.IOnAreaClickListener() {
      @Override
      public void onAreaClick(int areaIndex) {
        if (areaResult.getAreaList().get(areaIndex).isBook()) {
          HashMap<String, String> map = new HashMap<String, String>();
          // A case-insensitive "Y" in showCal selects the calendar-view label; any other value
          // gives the list-view label.
          String cal = ((drama.showCal.equalsIgnoreCase("Y")) ? "日历视图" : "列表视图");
          map.put("DramaName", drama.dramaname);
          map.put("ShowModel", "选座-" + cal);
          logEvent(activity, "PlayItemAreaBlock_Click", map);

          Intent intent = new Intent(activity, SelectSeatActivity1.class);
          intent.putExtra("play_item", playItem);
          intent.putExtra("all_play_item", allPlayItems);
          intent.putExtra("area", (Serializable) areaResult.getAreaList().get(areaIndex));
          // The preview is taken from the stadium view at click time and scaled down by
          // buildAreaPreview.
          intent.putExtra("areapreview", buildAreaPreview());
          intent.putExtra("drama", drama);
          intent.putExtra("play_item_price", (Serializable) allPrices);
          startActivity(intent);
        }
      }
    });
    loadView = (CommonLoadView) rootView.findViewById(R.id.common_loading);
    // Retry reissues only the requests that have not completed since the last full success.
    loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
      @Override
      public void commonLoad() {
        if (!areaLoaded) {
          DramaApi2.getGpHotzone(playItem.dpid, SelectAreaFragment.this);
        }

        if (!detailLoaded) {
          DramaApi.loadDramaPlayDetail(playItem.dpid, SelectAreaFragment.this);
        }
      }
    });
    priceTagLayout = (TagFlowLayout) rootView.findViewById(R.id.seat_price_view_group);
    scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
    areaGrid = (GridView) rootView.findViewById(R.id.gv_area);
    // Unlike the stadium listener, a grid tap opens seat selection without checking isBook.
    areaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> map = new HashMap<String, String>();
        String cal = ((drama.showCal.equalsIgnoreCase("Y")) ? "日历视图" : "列表视图");
        map.put("title", drama.dramaname + "选座-" + cal);
        logEvent(activity, "PlayItemAreaBlock_Click", map);

        Intent intent = new Intent(activity, SelectSeatActivity1.class);
        intent.putExtra("play_item", playItem);
        intent.putExtra("all_play_item", allPlayItems);
        intent.putExtra("area", (Serializable) areaResult.getAreaList().get(position));
        intent.putExtra("areapreview", buildAreaPreview());
        intent.putExtra("drama", drama);
        intent.putExtra("play_item_price", (Serializable) allPrices);
        startActivity(intent);
      }
    });
    areaContainer = (FrameLayout) rootView.findViewById(R.id.fl_areacontainer);
  }

  private void showSeatPrices() {
    // Returns without change when there is nothing to show or initViews has not run yet.
    if (displayPrices == null || displayPrices.size() == 0 || priceTagLayout == null) {
      return;
    }

    // Sorted by DramaPlayPrice's natural ordering before rendering.
    Collections.sort(displayPrices);
    priceTagLayout.removeAllViews();

    // This loop fills throwaway item views only to format each entry's texts; the finished strings
    // are copied into SeatPrice objects, which the adapter below renders again.
    List<SeatPrice> seatPrices = new ArrayList<>();
    for (DramaPlayPrice priceItem : displayPrices) {
      View itemView =
          LayoutInflater.from(AlteRiaApp.getAppContext()).inflate(R.layout.seat_type_item, null);
      RectSeatTypeView seatTypeView = (RectSeatTypeView) itemView.findViewById(R.id.seat_type_view);
      TextView priceTv = (TextView) itemView.findViewById(R.id.tv_price);
      TextView remarkTv = (TextView) itemView.findViewById(R.id.tv_price_remark);

      int color = parseColor(priceItem.color);
      if (color != 0) seatTypeView.setPaintColor(color);

      String areaName = priceItem.areaname;
      String remark = priceItem.remark;
      // Both prices must be integer strings, or Integer.valueOf throws NumberFormatException. When
      // the theatre price is above the sale price, the theatre price is shown struck through.
      int theatrePrice = Integer.valueOf(priceItem.theatreprice);
      int priceInt = Integer.valueOf(priceItem.price);
      boolean highPrice = theatrePrice > priceInt;
      if (playItem.theatreSeatAreaList.size() > 1) {}

      // Example with price 80, quantity 2, discount price 150 and theatre price 100: the price
      // reads "150元" and the remark "(80*2 | ￥100)". The span runs from the ￥ index 8 to 8 + 1 + 3
      // = 12, covering exactly "￥100".
      if (priceItem.discount != null) {
        priceTv.setText(priceItem.discount.price + "元");

        StringBuilder remarkSb = new StringBuilder();
        remarkSb.append("(");
        String remarkTxt = priceItem.price + "*" + priceItem.discount.quantity;
        remarkSb.append(priceItem.price + "*" + priceItem.discount.quantity);
        // In the discount branch, a struck theatre price takes the place of the remark, so the
        // remark shows only when the price is not higher.
        if (highPrice)
          remarkSb.append(" | ").append("￥" + priceItem.theatreprice);
        else if (StringUtil.isNotEmpty(remark)) remarkSb.append(" | ").append(remark);

        remarkSb.append(")");

        // A length of 2 means only "()" was written. In this branch price*quantity is always
        // present, so the remark is shown.
        if (StringUtil.isNotEmpty(remarkSb.toString()) && remarkSb.length() > 2) {
          remarkTv.setVisibility(View.VISIBLE);

          if (highPrice) {
            SpannableString ss = new SpannableString(remarkSb);
            StrikethroughSpan span = new StrikethroughSpan();
            int strikeStart = remarkSb.toString().indexOf("￥");
            int yuanIndex = remarkSb.toString().indexOf("￥");
            ss.setSpan(span, strikeStart, yuanIndex + 1 + priceItem.theatreprice.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            remarkTv.setText(ss);
          } else {
            remarkTv.setText(remarkSb.toString());
          }
        } else {
          remarkTv.setVisibility(View.GONE);
        }
      } else {
        priceTv.setText(priceItem.price + "元");

        StringBuilder remarkSb = new StringBuilder();
        remarkSb.append("(");

        // Without a discount, the struck price and the remark can both appear, e.g. "(￥100 |
        // VIP)". With neither, the text stays "()" and the view is hidden.
        if (highPrice) {
          remarkSb.append("￥" + priceItem.theatreprice);
        }

        if (StringUtil.isNotEmpty(remark)) {
          if (highPrice) remarkSb.append(" | ");
          remarkSb.append(remark);
        }

        remarkSb.append(")");

        if (StringUtil.isNotEmpty(remarkSb.toString()) && remarkSb.length() > 2) {
          remarkTv.setVisibility(View.VISIBLE);

          if (highPrice) {
            SpannableString ss = new SpannableString(remarkSb);
            StrikethroughSpan span = new StrikethroughSpan();
            int strikeStart = remarkSb.toString().indexOf("￥");
            int yuanIndex = remarkSb.toString().indexOf("￥");
            ss.setSpan(span, strikeStart, yuanIndex + 1 + priceItem.theatreprice.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            remarkTv.setText(ss);
          } else {
            remarkTv.setText(remarkSb.toString());
          }
        } else {
          remarkTv.setVisibility(View.GONE);
        }
      }

      // The color is stored as the decimal string of the ARGB int because the adapter reads it
      // back with Integer.valueOf, e.g. "#FF0000" becomes "-65536".
      SeatPrice seatPrice = new SeatPrice();
      if (color != 0) {
        seatPrice.color = String.valueOf(color);
      } else {
        seatPrice.color = null;
      }
      // toString on the TextView text drops the strikethrough span, so the adapter's views show
      // the remark as plain text.
      seatPrice.price = priceTv.getText().toString();
      seatPrice.remark = remarkTv.getText().toString();
      seatPrices.add(seatPrice);
    }

    ViewGroup.LayoutParams layoutParams;
    // More than five entries caps the scroll view at 100dp so the legend scrolls; otherwise it
    // wraps its content.
    if (seatPrices.size() > 5) {
      layoutParams =
          new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              DisplayUtil.dpToPx(AlteRiaApp.getAppContext(), 100.0F));
    } else {
      layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    scrollView.setLayoutParams(layoutParams);

    TagAdapter<SeatPrice> tagAdapter = new TagAdapter<SeatPrice>(seatPrices) {

      @Override
      public View getView(FlowLayout parent, int position, SeatPrice priceItem) {
        return createPriceView(parent, position, priceItem);
      }

      public View createPriceView(FlowLayout parent, int position, SeatPrice priceItem) {
        View itemView =
            LayoutInflater.from(AlteRiaApp.getAppContext()).inflate(R.layout.seat_type_item, null);
        RectSeatTypeView seatTypeView =
            (RectSeatTypeView) itemView.findViewById(R.id.seat_type_view);
        TextView priceTv = (TextView) itemView.findViewById(R.id.tv_price);
        TextView remarkTv = (TextView) itemView.findViewById(R.id.tv_price_remark);

        // Parses the decimal ARGB string written above; entries without a color keep the view's
        // default paint.
        if (StringUtil.isNotEmpty(priceItem.color)) {
          seatTypeView.setPaintColor(Integer.valueOf(priceItem.color));
        }

        if (StringUtil.isNotEmpty(priceItem.price)) {
          priceTv.setText(priceItem.price);
        }

        if (StringUtil.isNotEmpty(priceItem.remark)) {
          remarkTv.setVisibility(View.VISIBLE);
          remarkTv.setText(priceItem.remark);
        } else {
          remarkTv.setVisibility(View.GONE);
        }
        return itemView;
      }
    };

    priceTagLayout.setAdapter(tagAdapter);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_select_area;
  }

  @Override
  public void onLoadStart() {
    loadView.startLoad();
  }

  /**
   * Sets only the hotzone flag. An empty area list leaves both the grid and the stadium view
   * unchanged.
   */
  @Override
  public void onSuccess(AreaData result) {
    areaLoaded = true;

    areaResult = result;
    if (areaResult.getAreaList().size() > 0) {
      // If any area carries hotzone data, the stadium map is used, over the preview image when a
      // URL exists; otherwise the areas are listed in the grid.
      if (hasAreaPhoto(areaResult.getAreaList())) {
        areaGrid.setVisibility(View.GONE);
        if (hasPreviewImage()) {
          loadPreviewImage();
        } else {
          stadiumView.setVisibility(View.VISIBLE);
          stadiumView.setAreaList(areaResult.getAreaList());
          stadiumView.setImageBitmap(null);
        }
      } else {
        areaGrid.setVisibility(View.VISIBLE);
        stadiumView.setVisibility(View.GONE);
        areaAdapter = new AreaAdapter(activity, areaResult.getAreaList());
        areaGrid.setAdapter(areaAdapter);
      }
    }

    // Whichever of the two callbacks finishes second ends the loading state and clears both flags
    // for the next load.
    if (areaLoaded && detailLoaded) {
      loadView.loadSuccess();
      areaLoaded = false;
      detailLoaded = false;
    }
  }

  /**
   * True as soon as one area has a non-empty gphotzone; false for an empty list.
   */
  private boolean hasAreaPhoto(List<DramaTheatreArea> areaList) {
    for (DramaTheatreArea area : areaList) {
      if (StringUtil.isNotEmpty(area.gphotzone)) {
        return true;
      }
    }
    return false;
  }

  private boolean hasPreviewImage() {
    return !StringUtil.isEmpty(areaResult.imageUrl);
  }

  /**
   * Volley's ImageRequest with max width and height of 0 decodes at full size, here in RGB_565. On
   * error the stadium map is shown without a background, as when no URL exists.
   */
  private void loadPreviewImage() {
    ImageRequest imageRequest = new ImageRequest(areaResult.imageUrl,
        new ResponseCallbacks.ResponseListener<Bitmap>() {
      @Override
      public void onStart() {
      }

      @Override
      public void onResponse(Bitmap response) {
        setPreviewBitmap(response);
      }

      @Override
      public void onErrorResponse(VolleyError error) {
        stadiumView.setVisibility(View.VISIBLE);
        stadiumView.setAreaList(areaResult.getAreaList());
        stadiumView.setImageBitmap(null);
      }

      public void setPreviewBitmap(Bitmap previewBitmap) {
        stadiumView.setVisibility(View.VISIBLE);
        stadiumView.setAreaList(areaResult.getAreaList());
        // Sizes the active drawing area from the container's current dimensions, which are read
        // when the image arrives.
        stadiumView.setActiveArea(areaContainer.getWidth(), areaContainer.getHeight());
        stadiumView.setImageBitmap(previewBitmap);
      }
    }, 0, 0, Bitmap.Config.RGB_565);
    HttpService.VOLLEY.startCashLoad(null, imageRequest, true);
  }

  /**
   * Shows the failure state but leaves the completion flags as they are, so a retry repeats only
   * the unfinished request.
   */
  @Override
  public void onFail() {
    loadView.loadFail();
  }

  /**
   * Rebuilds both lists from scratch. Every price is followed by the entries DramaPlayPrice.copy
   * derives from it, and all of them go into allPrices. Only retail or discounted entries reach
   * the legend, and merged duplicates are dropped.
   */
  private void applyDramaDetail(DramaPlayDetail detail) {
    allPrices.clear();
    displayPrices.clear();

    List<DramaPlayPrice> fullPricesList = new ArrayList<>();
    // 所有价格，包含普通价格 和 折扣价格
    for (DramaPlayArea areaItem : detail.theatreSeatAreaList) {
      for (DramaPlayPrice priceItem : areaItem.theatreSeatPriceList) {
        fullPricesList.add(priceItem);
        List<DramaPlayPrice> handledPrice = DramaPlayPrice.copy(priceItem);
        if (handledPrice.size() > 0) {
          fullPricesList.addAll(handledPrice);
        }
      }
    }

    allPrices.addAll(fullPricesList);

    // 过滤重复的价格项
    for (DramaPlayPrice priceItem : fullPricesList) {
      // 只保留零售价格和折扣价格
      if (priceItem.isRetail() || priceItem.discount != null) {
        if (!mergeBookingPrice(priceItem)) {
          displayPrices.add(priceItem);
        }
      }
    }

    sortPrices();
    groupAreaIdsByPrice();
    assignSeatColors();
  }

  /**
   * Returns true when an entry already in the legend has the same itemPriceid and either the same
   * discount price and quantity or, with no discount, the same price. A bookable duplicate marks
   * the kept entry bookable by setting booking to "1".
   */
  private boolean mergeBookingPrice(DramaPlayPrice item) {
    for (DramaPlayPrice dpItem : displayPrices) {
      if (dpItem.itemPriceid.equals(item.itemPriceid)) {
        if (dpItem.discount != null && item.discount != null
            && dpItem.discount.price.equals(item.discount.price)
            && dpItem.discount.quantity.equals(item.discount.quantity)) {
          if (item.discount.isBook()) dpItem.discount.booking = "1";
          return true;
        } else if (dpItem.discount == null && item.discount == null && dpItem.price.equals(item.price)) {
          if (item.isBook()) dpItem.booking = "1";
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Puts discounted entries first, then plain ones, each group sorted by natural order.
   */
  private void sortPrices() {
    List<DramaPlayPrice> iprices = new ArrayList<>();
    List<DramaPlayPrice> dprices = new ArrayList<>();
    for (DramaPlayPrice price : displayPrices) {
      if (price.discount != null) {
        dprices.add(price);
      } else {
        iprices.add(price);
      }
    }

    Collections.sort(iprices);
    Collections.sort(dprices);

    displayPrices.clear();
    displayPrices.addAll(dprices);
    displayPrices.addAll(iprices);
  }

  /**
   * Keys are the plain price, or the discount price and quantity joined by "X" (e.g. "150X2").
   * Each key lists its area ids once, in first-seen order.
   */
  private void groupAreaIdsByPrice() {
    areaIdsByPrice.clear();
    for (DramaPlayPrice price : allPrices) {
      String key = "";
      if (price.discount == null) {
        key = price.price;
      } else {
        key = price.discount.price + "X" + price.discount.quantity;
      }

      ArrayList<String> areas = areaIdsByPrice.get(key);
      if (areas == null) {
        areas = new ArrayList<>();
        areas.add(price.areaid);
        areaIdsByPrice.put(key, areas);
      } else {
        if (!areas.contains(price.areaid)) {
          areas.add(price.areaid);
        }
      }
    }
  }

  // prices sharing a priceid reuse the color already given to that priceid
  private void assignSeatColors() {
    // Palette colors are handed out in order and wrap modulo the palette length, e.g. with 8
    // colors the ninth new priceid gets color 0 again; i advances only when a new color is given.
    int colorListSize = ColorPalette.colors.length;
    int i = 0; // color index
    List<DramaPlayPrice> rptPrices = new ArrayList<>();
    for (int j = 0; j < allPrices.size(); j++) {
      DramaPlayPrice price = allPrices.get(j);
      // An earlier price with the same priceid (ignoring case) passes on its color, so the checks
      // below see a color and assign nothing new.
      if (rptPrices.size() > 0) {
        for (int k = 0; k < rptPrices.size(); k++) {
          if (price.priceid.equalsIgnoreCase(rptPrices.get(k).priceid)) {
            price.color = rptPrices.get(k).color;
            if (price.discount != null) {
              price.discount.color = rptPrices.get(k).color;
            }
            break;
          }
        }
      }
      // For discounted prices the color lives on the discount and is copied to the price. A color
      // already present from the data is kept.
      if (price.discount != null) {
        if (StringUtil.isEmpty(price.discount.color)) {
          price.discount.color = ColorPalette.colors[i % colorListSize];
          price.color = price.discount.color;
          i++;
        }
      } else {
        if (StringUtil.isEmpty(price.color)) {
          price.color = ColorPalette.colors[i % colorListSize];
          i++;
        }
      }
      // Every price is appended, so later prices can match any earlier one; the lookup is linear
      // per price.
      rptPrices.add(price);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    }
  }

  /**
   * Scales to 300 px wide while keeping the aspect ratio with integer division, e.g. 600x400
   * becomes 300x200. Returns null when the stadium view has no preview.
   */
  private Bitmap buildAreaPreview() {
    Bitmap bitmap = stadiumView.getPreviewBitmap();
    if (bitmap != null) {
      bitmap = BitmapUtils.scale(bitmap, 300, bitmap.getHeight() * 300 / bitmap.getWidth());
    }
    return bitmap;
  }

  @Override
  public void onLoadDramadetailStart() {
  }

  /**
   * Processes the detail before the shared completion check, and renders the legend afterwards
   * whether or not the hotzone data has arrived.
   */
  @Override
  public void onLoadDramaDetailSuccess(DramaPlayDetail result) {
    detailLoaded = true;

    applyDramaDetail(result);

    if (areaLoaded && detailLoaded) {
      loadView.loadSuccess();
      areaLoaded = false;
      detailLoaded = false;
    }

    showSeatPrices();
  }

  @Override
  public void onLoadDramaDetailFailed(String msg) {
    loadView.loadFail();
  }

  // "#RRGGBB" to an opaque color, 0 when empty
  private int parseColor(String color) {
    // substring(1) drops the leading '#', and OR-ing in the alpha byte makes "#3366CC" become
    // 0xFF3366CC. Any parsed color is therefore non-zero, so 0 means no color. Non-hex text throws
    // NumberFormatException.
    if (!StringUtil.isEmpty(color)) {
      return 0xff000000 | Integer.parseInt(color.substring(1), 16);
    }
    return 0;
  }
}
