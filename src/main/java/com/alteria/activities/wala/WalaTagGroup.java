/*
 * Shows a wrapped, row-limited panel of selectable labels that ends with an "add" button, and
 * fills it from a cached-first network request. Labels from the cache, the network response and
 * the default list are all merged into one list by addTag, which drops duplicates, inserts new
 * labels at the front and then rebuilds the panel through setData and initData. setHeight must run
 * before setData, because it sets maxLines and the row padding that the layout pass reads.
 * Selection state lives on each Label, is capped at five selected labels by verify, and each
 * change is reported through the TagChange callback.
 */
package com.alteria.activities.wala;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.model.wala.Feed;
import com.alteria.model.wala.Label;
import com.alteria.model.wala.LabelFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.FeedRequest2;
import unnamed.DisplayUtil;
import unnamed.ResponseCallbacks;
import unnamed.StringUtil;
import com.android.volley.VolleyError;

public class WalaTagGroup {
	private LinearLayout tagView;
	private CommonLoadView loadView;
	private Activity context;
	/**
	 * Labels currently shown, newest first; selection state is read from and written to these
	 * objects.
	 */
	private List<Label> tags = new ArrayList<Label>();
	/**
	 * Default labels, merged into tags only once a request has finished (isRequsted).
	 */
	private List<Label> defTags = new ArrayList<Label>();
	/**
	 * Usable row width in pixels: screen width minus the horizontal panel padding on both sides.
	 */
	private int width = 0;
	private int maxLines;
	private int height = 0;
	private int itemPaddingLR = 0;
	private int itemPaddingTB = 0;
	private int panelPadding = 0;
	private int itemHeight;
	private String tag,relatedid;
	private TagChange tagChange;
	private View root;
	private boolean isRequsted;
	private boolean isCheckNone;
	private TextView addView;
	private final int addHeight;
	
	public WalaTagGroup(View root,Activity context) {
		this.context = context;
		this.root = root;
		tagView = (LinearLayout) this.root.findViewById(R.id.wala_tag_panel);
		loadView = (CommonLoadView) this.root.findViewById(R.id.tipRL);
		// The retry action of the loading view simply runs the request again.
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				requstHotTabs();
			}
		});
		loadView.setNoDataStr(R.string.wala_none);
		loadView.noData();
		width = DisplayUtil.getScreenWidth(context)
				- context.getResources().getDimensionPixelSize(
						R.dimen.wala_tag_padding_lr) * 2;
		itemPaddingLR = context.getResources().getDimensionPixelSize(R.dimen.wala_tag_item_padding_lr);
		itemPaddingTB = context.getResources().getDimensionPixelSize(R.dimen.wala_tag_item_padding_tb);
		// itemPaddingLR and itemPaddingTB must be set before this call, since getAddView pads and
		// measures the button with them; its measured height then fixes addHeight for setHeight.
		addView = getAddView();
		addHeight = addView.getMeasuredHeight();
	}

	public void setTagAndMovieId(String tag, String relatedid) {
		this.tag = tag;
		this.relatedid = relatedid;
	}

	public void setTagChange(TagChange tagChange) {
		this.tagChange = tagChange;
	}

	public void setHeight(int height) {
		// Height of one row: the add button plus the panel padding above and below it.
		int mihgt = addHeight + context.getResources().getDimensionPixelSize(R.dimen.wala_tag_panel_padding)*2;
		this.height = height
				- context.getResources().getDimensionPixelSize(
						R.dimen.wala_tag_padding_top)
				- context.getResources()
						.getDimensionPixelSize(R.dimen.wala_tag_padding_bottom);
		// At least one row is always allowed. For example, with a height of 300, top and bottom
		// padding of 10 each, addHeight 60 and panel padding 10: 280 / 80 gives 3 rows.
		maxLines = Math.max(1, this.height / mihgt);
		int mihgtAll = maxLines*mihgt;
		// Spare height is shared out as extra padding per row edge: (280 - 240) / 6 = 6 in integer
		// division, plus 10, gives 16.
		panelPadding =  (this.height - mihgtAll)/(maxLines*2)  + context.getResources()
				.getDimensionPixelSize(R.dimen.wala_tag_panel_padding);
		itemHeight = mihgt	+ panelPadding*2;
	}

	public void setData() {
		initData(tags);
	}

	private void initData(List<Label> tags) {
		// The panel is rebuilt from scratch on every call; the single add button is detached from
		// its old row so it can be reused.
		tagView.removeAllViews();
		if(addView.getParent() != null){
			((LinearLayout)addView.getParent()).removeView(addView);
		}

		// With no labels, the panel holds just one row containing the add button.
		if (tags == null || tags.size() < 1) {
			tagView.removeAllViews();
			LinearLayout itemGroup = getItemLayout();
			itemGroup.addView(addView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tagView.addView(itemGroup);
			return;
		}

		boolean isTimeOutFlag = false, isTail = false, isAdded = false, isLast = false;
		int lineWidth = 0;
		int lineIndex = 0;
		LinearLayout itemGroup = getItemLayout();
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int marginSize = context.getResources().getDimensionPixelSize(R.dimen.wala_tag_item_marggin);
		param.setMargins(marginSize, 0, marginSize, 0);

		// This local TextView shadows the panel field, so the panel itself is reached through
		// this.tagView below.
		TextView tagView = null;

		// 换行时不前进，同一个标签在下一行重试
		for (int i = 0; i < tags.size();) {
			Label textTag = tags.get(i);
			tagView = new TextView(context);
			tagView.setTextColor(Color.BLACK);
			tagView.setText(textTag.getRuleName());
			tagView.setPadding(itemPaddingLR, itemPaddingTB, itemPaddingLR,
					itemPaddingTB);
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tagView.setDrawingCacheEnabled(true);
			tagView.setBackgroundResource(R.drawable.bk_wala_tag_item);
			tagView.setTextColor(context.getResources().getColorStateList(R.color.bk_wala_tag_text_color));
			tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			tagView.layout(0, 0, tagView.getMeasuredWidth(),
					tagView.getMeasuredHeight());
			// Views are recreated on each rebuild, so the selected look is restored from the
			// Label.
			tagView.setSelected(textTag.isSelect);
			tagView.setTag(textTag);
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Label tag = (Label) v.getTag();
					// Deselecting is always allowed; selecting is only allowed while fewer than
					// five labels are selected.
					if (tag.isSelect || verify()) {
						tag.isSelect = !tag.isSelect;
						v.setSelected(tag.isSelect);
						if (tagChange != null) {
							tagChange.tagSelectedChange(getSelectedTags());
						}
					}
				}
			});

			// 计算item子控件的宽度
			int itemWidth = tagView.getMeasuredWidth() + marginSize * 2;
			// 计算添加扭控件的宽度
			isTail = (lineIndex >= maxLines - 1) ? true : false;
			// The loop only advances i when a label is placed, so it can end after the last label
			// without waiting for the loop condition.
			isLast = (i == tags.size() - 1);
			// On the last allowed row, space for the add button is reserved so it can still follow
			// the labels.
			int addWidth = isTail ? addView.getMeasuredWidth() + marginSize * 2
					: 0;
			// 添加
			if (lineWidth + itemWidth + addWidth > width) {
				isAdded = false;
				// On the last allowed row, a label that does not fit ends the layout; the
				// remaining labels are not shown.
				if (isTail) {
					isTimeOutFlag = true;
					break;
				}
				// The full row is closed and the same label is tried again on a fresh row. A label
				// wider than a whole row keeps pushing rows until the last one, where it triggers
				// the cutoff.
				lineIndex++;
				this.tagView.addView(itemGroup);
				itemGroup = getItemLayout();
				lineWidth = 0;
			} else {
				itemGroup.addView(tagView, param);
				isAdded = true;
				lineWidth += itemWidth;
				i++;
			}
			if (isLast && isAdded) {break;}
		}

		// 超过限制行数，在最后一行末尾放添加按扭
		if (isTimeOutFlag) {
			itemGroup.addView(addView, param);
			this.tagView.addView(itemGroup);
			return;
		}

		// 添加添加按扭
		int addWidth = addView.getMeasuredWidth() + marginSize * 2;
		if (!isAdded && (lineWidth + tagView.getMeasuredWidth()
				+ addWidth + marginSize * 2) <= width) {
			itemGroup.addView(tagView, param);
			lineWidth += tagView.getMeasuredWidth() + marginSize * 2;
		}

		// If the add button does not fit after the last label, it goes on a new row. That is only
		// possible before the last allowed row, because the last row already reserves its width.
		if (lineWidth + addWidth > width) {
			this.tagView.addView(itemGroup);
			itemGroup = getItemLayout();
		}
		itemGroup.addView(addView, param);
		this.tagView.addView(itemGroup);
	}

	private LinearLayout getItemLayout() {
		LinearLayout itemGroup = new LinearLayout(context);
		itemGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		itemGroup.setOrientation(LinearLayout.HORIZONTAL);
		// panelPadding is 0 until setHeight has run.
		itemGroup.setPadding(0, panelPadding, 0, panelPadding);
		return itemGroup;
	}

	/**
	 * Builds the button that opens the label search screen, with request code 4, as long as the
	 * selection limit is not reached.
	 */
	private TextView getAddView() {
		TextView addView = new TextView(context);
		addView.setTextColor(context.getResources().getColor(R.color.light_gray));
		addView.setText(context.getResources().getText(R.string.wala_tag_new));
		addView.setPadding(itemPaddingLR, itemPaddingTB,
				itemPaddingLR, itemPaddingTB);
		addView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		addView.setDrawingCacheEnabled(true);
		addView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (verify()) {
					context.startActivityForResult(new Intent(context,
							SearchTagActivity.class), 4);
				}
			}
		});
		addView.setBackgroundResource(R.drawable.bk_wala_tag_item);
		Drawable addDrable = context.getResources().getDrawable(R.drawable.icon_addtaggrey);
		int addDsize = context.getResources().getDimensionPixelSize(R.dimen.wala_tag_add_icon);
		addDrable.setBounds(0, 0, addDsize, addDsize);
		addView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.wala_tag_icon_padding));
		addView.setCompoundDrawables(addDrable, null, null, null);
		// The button is measured and laid out here, before it is attached, so its width and height
		// can be used in the layout maths.
		addView.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		addView.layout(0, 0, addView.getMeasuredWidth(),
				addView.getMeasuredHeight());
		return addView;
	}

	/**
	 * 验证已选标签是否超过上限
	 */
	private boolean verify() {
		List<Label> list = getSelectedTags();
		if (list != null && list.size() >= 5) {
			AppToast.ShowToast(R.string.wala_tag_more);
			return false;
		}
		return true;
	}

	/**
	 * 请求热门标签，有缓存时先使用缓存
	 */
	public void requstHotTabs() {
		// Without both keys nothing is requested and the current labels stay.
		if (StringUtil.isEmpty(tag) || StringUtil.isEmpty(relatedid)) {return;}
		loadView.startLoad();
		// Clearing here means the cached or network result plus the defaults fully replace the
		// earlier list.
		tags.clear();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("from", "0");
		params.put("tag", tag);
		params.put("relatedid", relatedid);
		params.put("maxnum", "20");
		params.put("method", "com.gewara.mobile.bigLabel.bigLabelList");
		FeedRequest2 request = new FeedRequest2(
				107, params,
				new ResponseCallbacks.ResponseListener<Feed>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onResponse(Feed feed) {
						LabelFeed element = (LabelFeed) feed;
						loadView.loadSuccess();
						if (element.data.size() >= 1) {
							// Reversed because addTag inserts each label at index 0: server order
							// A,B,C becomes C,B,A, and inserting each at the front gives A,B,C
							// again.
							addTag(turnTags(element.data));
						}
						// Defaults are added after the fetched labels, so they end up in front of
						// them.
						addTag(defTags);
						isRequsted = true;
						if (isCheckNone) {
							goSearchTag();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						loadView.loadSuccess();
						addTag(defTags);
						isRequsted = true;
						if (isCheckNone) {
							goSearchTag();
						}
					}
				});
		request.setCacheTime(3 * 60 * 60);
		String key = "wala_hot_labels" + tag + relatedid;
		// A cached feed, if there is one, is shown right away. The listener above may also fire,
		// and addTag's duplicate check keeps the merge from doubling labels.
		LabelFeed labelFeed = (LabelFeed) HttpService.VOLLEY
				.startCashLoad(key, request, false);
		if (labelFeed != null) {
			if (labelFeed.data.size() < 1) {
				loadView.loadSuccess();
			} else {
				addTag(turnTags(labelFeed.data));
				loadView.loadSuccess();
			}
			isRequsted = true;
			addTag(defTags);
			if (isCheckNone) {
				goSearchTag();
			}
		}
	}

	private List<Label> turnTags(List<Label> tags) {
		// A null input gives null, and addTag(List) ignores that.
		List<Label> res = tags == null ? null : new ArrayList<Label>();
		if (tags != null) {
			for (int i = tags.size()-1; i>=0; i--) {
				res.add(tags.get(i));
			}
		}
		return res;
	}

	public List<Label> getSelectedTags() {
		List<Label> selects = new ArrayList<Label>();
		for (Label tag : tags) {
			if (tag.isSelect) {
				selects.add(tag);
			}
		}
		return selects;
	}
	
	public int getTagSize(){
		return tags.size();
	}

	/**
	 * Labels with id 0 are matched by name, the others by id. A duplicate is not added again, but
	 * a selected duplicate marks the existing label as selected (never the reverse). isInit
	 * controls whether the panel is rebuilt right away.
	 */
	public void addTag(Label textTag, boolean isInit) {
		if (tags != null) {
			boolean isAdd = true;
			boolean isCompareByName = (textTag.id == 0) ? true : false;
			int tagLength = tags.size();
			for (int i = 0; i < tagLength; i++) {
				Label label = tags.get(i);
				if (isCompareByName) {
					if (textTag.name.equals(label.name)) {
						isAdd = false;
						if (textTag.isSelect) {
							label.isSelect = true;
						}
						break;
					}
				} else if (textTag.id == label.id) {
					isAdd = false;
					if (textTag.isSelect) {
						label.isSelect = true;
					}
					break;
				}
			}
			if (isAdd) {
				tags.add(0, textTag);
			}
			if (tagChange != null) {
				tagChange.tagSelectedChange(getSelectedTags());
			}
		}
		if (isInit) {
			setData();
		}
	}

	public void addTag(Label textTag) {
		addTag(textTag, false);
	}

	/**
	 * Rebuilds the panel once after the whole list is merged; a null or empty list changes nothing
	 * and does not redraw.
	 */
	public void addTag(List<Label> data) {
		if (data != null && data.size() > 0) {
			for (Label label : data) {
				addTag(label);
			}

			setData();
		}
	}

	public void setDefTags(List<Label> tags) {
		defTags.clear();
		defTags.addAll(tags);
		// Before the first request finishes, the defaults are only stored; the request callbacks
		// merge them later.
		if (isRequsted) {
			addTag(defTags);
		}
	}

	/**
	 * Asks for the search screen to open when no labels exist. If the request has not finished
	 * yet, the flag defers this to the request callbacks.
	 */
	public void checkNone() {
		isCheckNone = true;
		if (isRequsted) {
			goSearchTag();
		}
	}

	private String statisticLabel;

	public void setStatisticLabel(String statisticLabel) {
		this.statisticLabel = statisticLabel;
	}

	private void goSearchTag() {
		// The screen opens only from a WalaSendBaseActivity with a statistic label set and an
		// empty tag list; the flag stays set otherwise, so a later finished request can try again.
		if (context != null && context instanceof WalaSendBaseActivity
				&& StringUtil.isNotEmpty(statisticLabel)
				&& tags != null && tags.size() < 1) {
			context.startActivityForResult(new Intent(context,
					SearchTagActivity.class), 4);
			isCheckNone = false;
		}
	}

	/**
	 * Receives the full list of selected labels, in panel order, after every change to the
	 * selection or to the tag list.
	 */
	public interface TagChange {
		void tagSelectedChange(List<Label> list);
	}	
}
