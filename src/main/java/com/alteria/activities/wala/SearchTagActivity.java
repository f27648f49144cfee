/*
 * Lets the user search labels by name. It returns either a result picked from the list or a new
 * label typed into the search box. Each text change sends a search, or clears the list when the
 * box is empty, and shows the query after a fixed prefix in the add row. A list click and the add
 * row both end in putWalaTag, which returns the label under "intent_walatag" with RESULT_OK.
 * Cancelling finishes with no result.
 */
package com.alteria.activities.wala;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.android.core.util.SoftInputUtil;
import com.alteria.R;
import com.alteria.activities.BaseActivity;
import com.alteria.model.wala.Feed;
import com.alteria.model.wala.Label;
import com.alteria.model.wala.LabelFeed;
import com.alteria.views.CommonSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.FeedRequest2;
import unnamed.LabelAdapter;
import unnamed.ResponseCallbacks;
import com.android.volley.VolleyError;

public class SearchTagActivity extends BaseActivity {
	private CommonSearchView csvTag;
	private TextView tvAddTag;
	private RecyclerView rvTag;
	private LabelAdapter tagAdapter;
	private List<Label> walaTagList;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cancels every request tagged with this activity in requestWalaTag, so Volley delivers no
		// callback after destruction.
		HttpService.VOLLEY.cancelRequest(this);
		super.onDestroy();
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_search_tag;
	}

	private void findViews() {
		csvTag = (CommonSearchView) findViewById(R.id.csv_tag);
		tvAddTag = (TextView) findViewById(R.id.tv_search_tag_add);
		rvTag = (RecyclerView) findViewById(R.id.rv_search_tag);
	}

	private void initViews() {
		csvTag.setOnQueryTextListener(queryTextListener);
		csvTag.setOnCancelListener(cancelListener);
		// Caps the query at 10 characters, with wala_tag_exceed as the message resource.
		csvTag.setMaxLen(10, R.string.wala_tag_exceed);
		tvAddTag.setOnClickListener(addTagListener);
		rvTag.setLayoutManager(new LinearLayoutManager(this));
		walaTagList = new ArrayList<>();
		tagAdapter = new LabelAdapter(this, walaTagList);
		tagAdapter.setOnItemClickListener(itemClickListener);
		rvTag.setAdapter(tagAdapter);
	}

	/** 将选中的标签作为结果返回,标签不为空才返回 */
	private void putWalaTag(Label label) {
		if (label != null && !TextUtils.isEmpty(label.name)) {
			SoftInputUtil.hideShow(tvAddTag);
			Intent intent = new Intent();
			intent.putExtra("intent_walatag", label);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/** 按名称搜索标签 */
	private void requestWalaTag(final String tag) {
		// An empty query clears the results locally without sending any request.
		if (TextUtils.isEmpty(tag)) {
			walaTagList.clear();
			tagAdapter.notifyDataSetChanged();
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put("name", tag);
			params.put("method", "com.gewara.mobile.community.searchBigLabel");
			FeedRequest2 request = new FeedRequest2(107, params, new ResponseCallbacks.ImageResponseListener<Feed>() {
				@Override
				public void onResponse(Feed result) {
					// The list is cleared before adding, so each response replaces the previous
					// results. A null or empty data list leaves it empty, and an error response
					// clears it too.
					LabelFeed labelFeed = (LabelFeed) result;
					walaTagList.clear();
					List<Label> labels = labelFeed.data;
					if (labels != null && labels.size() > 0) {
						walaTagList.addAll(labels);
					}
					tagAdapter.notifyDataSetChanged();
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					walaTagList.clear();
					tagAdapter.notifyDataSetChanged();
				}

				@Override
				public void onStart() {
				}
			});
			request.setTag(this);
			HttpService.VOLLEY.startCashLoad("", request, true);
		}
	}

	private CommonSearchView.OnQueryTextListener queryTextListener = new CommonSearchView.OnQueryTextListener() {
		@Override
		public void onQueryTextChange(String query) {
			requestWalaTag(query);
			// The add row shows the prefix plus the raw query, and addTagListener strips the
			// prefix to recover the name. For example, "film" is shown as prefix plus "film" and
			// read back as "film".
			tvAddTag.setText(getString(R.string.big_label_add) + query);
		}
	};

	/** SearchView 取消事件 */
	private CommonSearchView.OnCancelListener cancelListener = new CommonSearchView.OnCancelListener() {

		@Override
		public void onCancel() {
			// Hides the keyboard only if it is open, then finishes without setting a result.
			if (SoftInputUtil.isOpen()) {
				SoftInputUtil.hideSysSoftInput(SearchTagActivity.this);
			}
			finish();
		}
	};

	private View.OnClickListener addTagListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty query yields an empty name, which putWalaTag ignores.
			String tagName = String.valueOf(tvAddTag.getText()).replace(getString(R.string.big_label_add), "");
			Label label = new Label();
			label.name = tagName;
			putWalaTag(label);
		}
	};

	private LabelAdapter.OnItemClickListener itemClickListener = new LabelAdapter.OnItemClickListener() {
		@Override
		public void onItemClickListener(int position, View convertView) {
			// Position indexes walaTagList, the list the adapter was built with.
			Label label = walaTagList.get(position);
			putWalaTag(label);
		}
	};

}
