/*
 * Lists the theatres passed in the intent and, on a tap, opens the ticket screen for that theatre.
 * The target is SelectTicketsActivity when drama.openSeat is "1"; otherwise it is
 * TicketCanlendarActivity when drama.showCal is "Y" ignoring case, else NewSelectTicketActivity.
 * The drama, theatre list, title and tapped position are forwarded as extras, and an analytics
 * event records the drama name.
 */
package com.alteria.activities.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alteria.AlteRiaApp;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.alteria.model.Theatre;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.TheatreListAdapter;

/**
 * 剧院列表
 * 
 */
public class TheatreListActivity extends SlidingClosableActivity {

	private static final String TAG = TheatreListActivity.class.getSimpleName();
	private ListView listView;
	private TheatreListAdapter adapter;
	private String dramaId;
	private List<Theatre> theatres = new ArrayList<Theatre>();
	private String theatreTitle;
	private Drama drama;

	private PinkActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dramaId = getIntent().getStringExtra("dramaid");
		// May be null, in which case setupList only logs.
		theatres = (ArrayList<Theatre>) getIntent().getSerializableExtra("theatre_list");
		theatreTitle = (String) getIntent().getStringExtra("theatre_title");
		drama = (Drama) getIntent().getSerializableExtra("drama");

		// initViews must run before setupList, which uses listView.
		initViews();
		setupList();
	}

	private void setupList() {
		// A missing or empty list leaves the ListView with no adapter and no click listener.
		if (theatres != null && theatres.size() > 0) {
			adapter = new TheatreListAdapter(TheatreListActivity.this, theatres);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
		} else {
			Log.v(TAG, "list is null");
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 进入选择票界面
			String theatreId = theatres.get(position).theatreid;

			Intent iNextPage = null;
			// With no drama, the else branch opens NewSelectTicketActivity.
			if(drama !=null&& drama.openSeat.equals("1")){
				// 进入选择票界面
				iNextPage = new Intent(AlteRiaApp.getAppContext(), SelectTicketsActivity.class);
			}else{
				iNextPage = new Intent(TheatreListActivity.this, (drama != null && drama.showCal.equalsIgnoreCase("Y"))?TicketCanlendarActivity.class:NewSelectTicketActivity.class);
			}
			iNextPage.putExtra("dramaid", dramaId);
			iNextPage.putExtra("theatre_id", theatreId);
			iNextPage.putExtra("theatre_title", theatreTitle);
			// Cast to ArrayList so the list goes in as a Serializable extra.
			iNextPage.putExtra("theatre_list", (ArrayList)theatres);
			iNextPage.putExtra("click_position", position);
			iNextPage.putExtra("drama", drama);
			startActivity(iNextPage);

			HashMap<String, String> params = new HashMap<String, String>();
			// The title is empty when no drama was passed.
			params.put("title", drama != null ? drama.dramaname : "");
			doUmengCustomEvent("Drama_Booking_Theatre_List", params);
		}
	};

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_theatre);
		actionBar = getPinkActionBar();
		actionBar.setTitle(theatreTitle);
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_theatre_list;
	}

}
