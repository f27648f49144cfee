/*
 * Hosts a seat-selection fragment for one play item. onCreate reads the play item, theatre area,
 * preview bitmap, price list and drama from the launching intent, then sets up the action bar with
 * a date, weekday and time title. It then either restores the fragment from saved state or finds
 * or creates it under a tag. onSaveInstanceState writes the fragment under the same bundle key
 * that onCreate reads back on recreation.
 */
package com.alteria.activities.tickets;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.core.util.DateUtil;
import com.alteria.R;
import com.alteria.activities.PinkActionBarActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.Drama;
import com.alteria.model.DramaPlayItem;
import com.alteria.model.DramaPlayPrice;
import com.alteria.model.DramaTheatreArea;

import java.util.HashMap;
import java.util.List;

import unnamed.DateFormatUtil;
import android.support.v4.app.FragmentTransaction;
import unnamed.PlayItemList;
import unnamed.SelectSeatFragment;

public class SelectSeatActivity1 extends PinkActionBarActivity {

	/**
	 * Set in onCreate by bundle restore, by tag lookup or by newInstance. The stage key and
	 * onSaveInstanceState both use it.
	 */
	private SelectSeatFragment seatFragment;

	private PinkActionBar actionBar;
	private DramaPlayItem playItem;

	/**
	 * 所有场次
	 */
	private PlayItemList allPlayItems;

	/** 场次信息下的场区小图 */
	private Bitmap areaPreview;

	/**
	 * Both animations are loaded by loadAnimations from the area preview show and hide resources.
	 */
	private Animation showAnimation;
	private Animation hideAnimation;

	private DramaTheatreArea theatreArea;
	private String remarks;
	
	private String crmMsg;
	private String gypMsg;
	
	private List<DramaPlayPrice> playItemPrices;

	private Drama drama;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		playItem = (DramaPlayItem) getIntent().getSerializableExtra("play_item");
		allPlayItems = (PlayItemList) getIntent().getSerializableExtra("all_play_item");
		theatreArea = (DramaTheatreArea) getIntent().getSerializableExtra("area");
		areaPreview = (Bitmap) getIntent().getParcelableExtra("areapreview");
		drama = (Drama) getIntent().getSerializableExtra("drama");
		remarks = playItem.remarks;
		
		crmMsg = playItem.crmMsg;
		gypMsg = playItem.gypMsg;
		
		// Unchecked cast, so the extra must be a serializable list of DramaPlayPrice.
		playItemPrices = (List<DramaPlayPrice>) getIntent().getSerializableExtra("play_item_price");
		
		actionBar = getPinkActionBar();
		actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		
		// Tells the fragment onNoSeats, then records a custom event carrying the drama name under
		// "title".
		actionBar.setRightKey(PinkActionBar.RightKeyType.TEXT, R.string.stage, new PinkActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				seatFragment.onNoSeats();
				HashMap map = new HashMap();
				map.put("title", playItem.dramaname);
				doUmengCustomEvent("SeatSelect_StageShow", map);
			}
		});
		
		if(areaPreview == null){
			actionBar.setRightKeyVisible(View.GONE);
		}
		// Runs whether or not a preview exists, so the right key is hidden after onCreate in every
		// case.
		actionBar.setRightKeyVisible(View.GONE);
		actionBar.setTextRightKeyVisible(View.GONE);
		// The title joins the play time as yyyy-MM-dd, the Chinese weekday and HH:mm, separated by
		// two spaces.
		actionBar.setTitle(DateFormatUtil.format(playItem.getPlayTime(), "yyyy-MM-dd")+"  "+ DateUtil.getCnWeek(playItem.getPlayTime())+"  "+DateFormatUtil.format(playItem.getPlayTime(), "HH:mm"));
		
		loadAnimations();
		
		// On recreation the fragment comes from the key written in onSaveInstanceState. If the
		// stored object is not a SelectSeatFragment, seatFragment stays null.
		if(savedInstanceState != null){
			Fragment fragment = this.getSupportFragmentManager().getFragment(savedInstanceState, "SelectSeatFragment");
			if(fragment instanceof SelectSeatFragment){
				seatFragment = (SelectSeatFragment)fragment;
			}
			
		}else{
			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			if (seatFragment == null) { 
				Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("SelectSeatTag");
				if(fragment != null && fragment instanceof SelectSeatFragment){
					seatFragment = (SelectSeatFragment)fragment;
				}else{
					seatFragment = SelectSeatFragment.newInstance(playItem,theatreArea,areaPreview,playItemPrices,remarks, gypMsg, crmMsg,drama,true);
				}
				transaction.add(R.id.select_seat_container,seatFragment,"SelectSeatTag");
			}
			transaction.commit();
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Guarded because restore can leave seatFragment null.
		if(seatFragment != null )
			this.getSupportFragmentManager().putFragment(outState, "SelectSeatFragment",seatFragment);
		
	}
	
	@Override
	protected int getContentView() {
		return R.layout.activity_select_seat_1;
	}

	private void loadAnimations(){
		showAnimation = AnimationUtils.loadAnimation(SelectSeatActivity1.this, R.anim.area_preview_show);
		hideAnimation = AnimationUtils.loadAnimation(SelectSeatActivity1.this, R.anim.area_preview_hide);
	}
	
	
	
	
}
