/*
 * A row of up to ten flip-card digits that animates a counter from a start value to a target. Call
 * setSize and setMargin before setDigitNumber, which inflates one FlipView per place, with index 0
 * as the ones place shown rightmost, and gives each a fixed id. setInitValue shows the start value
 * directly. setDestValue splits the target into mBits and starts the ones digit flipping. Each
 * time the ones digit lands, the shared listener steps the higher digits down with a borrow and
 * calls startLowBitFlip again, until mFlipedCount reaches mFlipCount, the distance between the two
 * values.
 */
package com.alteria.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.core.util.AppLog;
import com.alteria.R;

import java.util.Arrays;

import se.emilsjolander.flipview.FlipView;

public class DigitPanel extends RelativeLayout {
	
	/**
	 * Selects the big digit images in DigitAdapter; any other mType value shows the small ones.
	 */
	public static final int BIG_NUMBER = 1;
	
	public static final int SMALL_NUMBER = 2;

	private LayoutInflater mInflater;

	private LinearLayout mContainer;
	
	/**
	 * Digit view ids by place, so mContains[i] gets mIds[i] and the listener's switch maps an id
	 * back to its place.
	 */
	private int[] mIds;

	private FlipView[] mContains;

	private FlipView.OnFlipListener mFlipListener;

	private int mWidth, mHeight, mNumber, mType;

	private int mMargin = 0;

	/**
	 * mFlipCount is the total number of unit steps to animate and mFlipedCount how many are
	 * counted so far; flipping goes on while the second is below the first.
	 */
	private int mDestValue, mInitValue, mFlipCount = 0, mFlipedCount = 0;

	// mBits[0]是个位，mBits[1]是十位，依次类推
	private int[] mBits = new int[10], mOldBits = new int[10];
	
	public DigitPanel(Context context) {
		super(context);
		init(context);
	}
	
	public DigitPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public DigitPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.timemeter, this);
		mContainer = (LinearLayout) findViewById(R.id.ll_container);
		mFlipListener = new FlipView.OnFlipListener() {

			@Override
			public void onFlippedToPage(FlipView v, int position, long id) {
				switch (v.getId()) {
				case R.id.digit0:
					// A landing on page 9 is set again directly with flipTo(9).
					if (mContains[0] != null && position == 9) {
						mContains[0].flipTo(9);
					}
					// 如果0号的当前页为0，并且不是初始值，
					if (position == 0 && mFlipedCount > 0
							&& mFlipedCount < mFlipCount) {
						for (int i = 1; i < mContains.length; i++) {
							if (mContains[i] != null) {
								if (mContains[i].getCurrentPage() != 0) {
									mContains[i].smoothFlipTo(mContains[i]
											.getCurrentPage() - 1);
									break;
								} else {
									mContains[i].smoothFlip0To9();
								}
							}
						}
					} else if (mFlipedCount == mFlipCount && mFlipedCount > 0) {
						for (int i = 1; i < mContains.length; i++) {
							if(mContains[i] != null && mContains[i].getCurrentPage() != mBits[i]){
								mContains[i].smoothFlipTo(mBits[i]);
							}
						}
					}
					
					// Chains the next ones-digit step, so the count goes on one landing at a time.
					startLowBitFlip();
					break;
				case R.id.digit1:
					if (mContains[1] != null && position == 9) {
						mContains[1].flipTo(9);
					}
					// When the tens digit reaches 0 mid-count, the hundreds digit steps down one
					// page but never below its target mBits[2]; a hundreds digit at 0 wraps to 9
					// instead.
					if (position == 0 && mFlipedCount > 0
							&& mFlipedCount < mFlipCount
							&& mContains.length > 2 && mContains[2] != null) {
						if (mContains[2].getCurrentPage() == 0) {
							mContains[2].smoothFlip0To9();
						} else {
							if( mContains[2].getCurrentPage() - 1 > mBits[2]){
								mContains[2].smoothFlipTo(mContains[2]
										.getCurrentPage() - 1);
							}else{
								mContains[2].smoothFlipTo(mBits[2]);
							}
						}
					} else if (mFlipedCount == mFlipCount && mFlipedCount > 0) {
						if(mContains.length > 2 && mContains[2] != null && mContains[2].getCurrentPage() != mBits[2]){
							mContains[2].smoothFlipTo(mBits[2]);
						}
						if(mContains.length > 3 && mContains[3] != null && mContains[3].getCurrentPage() != mBits[3]){
							mContains[3].smoothFlipTo(mBits[3]);
						}
					}
					break;
					
				// Digits 2 to 5 only repeat the page-9 landing; digits 6 to 9 have no case.
				case R.id.digit2:
					if (mContains[2] != null && position == 9) {
						mContains[2].flipTo(9);
					}
					break;
					
				case R.id.digit3:
					if (mContains[3] != null && position == 9) {
						mContains[3].flipTo(9);
					}
					break;
					
				case R.id.digit4:
					if (mContains[4] != null && position == 9) {
						mContains[4].flipTo(9);
					}
					break;
					
				case R.id.digit5:
					if (mContains[5] != null && position == 9) {
						mContains[5].flipTo(9);
					}
					break;

				default:
					break;
				}
			}
		};
		
		mIds = new int[10];
		mIds[0] = R.id.digit0;
		mIds[1] = R.id.digit1;
		mIds[2] = R.id.digit2;
		mIds[3] = R.id.digit3;
		mIds[4] = R.id.digit4;
		mIds[5] = R.id.digit5;
		mIds[6] = R.id.digit6;
		mIds[7] = R.id.digit7;
		mIds[8] = R.id.digit8;
		mIds[9] = R.id.digit9;
	}
	
	/**
	 * 无参数的话等于0
	 * @param margin
	 */
	public void setMargin(int margin){
		this.mMargin = margin;
	}
	
	/**
	 * 必须设置动画的View的大小
	 * @param width
	 * @param height
	 */
	public void setSize(int width, int height){
		this.mWidth = width;
		this.mHeight = height;
	}
	
	/**
	 * 设置数字的位数，取值0到10
	 */
	public void setDigitNumber(int number, int type) {
		// Rebuilds the row from scratch. A count outside 0 to 10 is only logged, and the existing
		// digits stay.
		if(number >=0 && number<=10){
			this.mContainer.removeAllViews();
			this.mNumber = number;
			this.mType = type;
			this.mContains = new FlipView[number];
			View view;
			FlipView flipView;
			LinearLayout.LayoutParams param;
			for(int i = 0 ; i < number ; i++){
				view = mInflater.inflate(R.layout.timemeter_item, null);
				flipView = (FlipView) view.findViewById(R.id.flip_view);
				// Each digit gets the size from setSize, so setSize must be called first;
				// otherwise the size is 0 by 0.
				flipView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth,mHeight));
				param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				// Digit 0 ends up rightmost and gets no right margin; the other digits are spaced
				// by mMargin.
				if(i > 0)
					param.rightMargin = mMargin;
				else
					param.rightMargin = 0;
				// Inserting at index 0 puts each higher place to the left of the one before it.
				this.mContainer.addView(view, 0, param);
				this.mContains[i] = flipView;
				flipView.setId(mIds[i]);
				//这里的i要跟当前的id对应上
				setFlipView(flipView);
			}
		}else{
			AppLog.Log(AppLog.LogType.ERROR, "please input number between 1 and 10 !");
		}
	}
	
	public void setInitValue(int value){
		// Clears the counters and digit arrays first, so a count started by an earlier
		// setDestValue stops.
		this.ResetFlip();
		mInitValue = value;
		// A negative value is only logged, and the digits keep what they show.
		if(value < 0){
			AppLog.Log("invalid value");
		}else if(value == 0){
			for(int i = 0 ; i < mContains.length; i++){
				mContains[i].flipTo(0);
			}
		}else{
			int cnt = 0;
			// Takes decimal digits from the ones place up. Digits beyond the panel's width are cut
			// off, so 12345 on three digits shows 345. Any places above the value's length are
			// then set to 0.
			while (value > 0) {
				int bit = value % 10;
				value /= 10;
				if(cnt < this.mContains.length){
					mOldBits[cnt] = bit;
					mContains[cnt].flipTo(bit);
				}
				cnt++;
			}
			for(; cnt < mContains.length; cnt++){
				mContains[cnt].flipTo(0);
			}
		}
	}

	/**
	 * 最好不要一次直接设置过于大的值，防止动画时间太长
	 * 
	 * @param value
	 */
	public void setDestValue(int value) {
		// The count is the distance from mInitValue, not from what is shown now. Example: init 120
		// and dest 95 give mFlipCount 25 and mBits {5, 9, 0, ...}.
		mDestValue = value;
		mFlipCount = Math.abs(mDestValue - mInitValue);
		Arrays.fill(mBits, 0);
		if(mFlipCount > 0){
			int cnt = 0;
			while (value > 0) {
				int bit = value % 10;
				value /= 10;
				mBits[cnt] = bit;
				cnt++;
			}
			startLowBitFlip();
		}
	}

	/**
	 * Starts one animation of the ones digit and adds to mFlipedCount the number of unit steps
	 * that animation stands for. The listener calls it again after each landing.
	 */
	private void startLowBitFlip() {
		if (mFlipedCount < mFlipCount) {
			// 如果当前页大于需要翻动的次数，就直接转到其对应数字的页面
			if (mContains[0].getCurrentPage() > mFlipCount) {
				// Marks the count finished, so the listener settles the higher digits on the next
				// landing.
				mContains[0].smoothFlipTo(mBits[0]);
				mFlipedCount = mFlipCount;
			} else {
				if (mFlipedCount == 0) {
					// 如果0号为0，则直接从头过渡到尾
					if (mContains[0].getCurrentPage() == 0) {
						mContains[0].smoothFlip0To9();
						mFlipedCount += 1;
						// 非0号之外的条，每位下降一页
						for (int i = 1; i < mContains.length; i++) {
							if(mContains[i] != null ){
								if (mContains[i].getCurrentPage() != 0) {
									mContains[i].smoothFlipTo(mContains[i]
											.getCurrentPage() - 1);
									break;
								} else {
									mContains[i].smoothFlip0To9();
								}
							}
						}
					} else {
						// A nonzero ones digit first runs down to 0, which counts as many steps as
						// its page number. Example: showing 7 with 25 steps to go counts 7.
						mFlipedCount += mContains[0].getCurrentPage();
						mContains[0].smoothFlipTo(0);
					}

				} else {
					// 之前滚过的位数不够补最后一次了
					if (mFlipCount - mFlipedCount < 10
							&& mContains[0].getCurrentPage() == 9) {
						// With the ones digit at 9 and fewer than 10 steps left, it stops on 9
						// minus the remainder. Example: 25 to count with 18 done lands on 2 and
						// completes the count.
						mContains[0]
								.smoothFlipTo(9 - (mFlipCount - mFlipedCount));
						mFlipedCount = mFlipCount;
					} else {
						// 如果0号为0，则直接从头过渡到尾
						if (mContains[0].getCurrentPage() == 0) {
							// A wrap from 0 to 9 counts one step; a run down to 0 counts nine.
							mContains[0].smoothFlip0To9();
							mFlipedCount += 1;
						} else {
							mContains[0].smoothFlipTo(0);
							mFlipedCount += 9;
						}
					}

				}
			}

		}
	}

	private void setFlipView(FlipView flipView) {
		flipView.setAdapter(new DigitAdapter());
		flipView.setOnFlipListener(mFlipListener);
	}
	
	private void ResetFlip(){
		mFlipCount = 0;
		mFlipedCount = 0;
		Arrays.fill(mBits, 0);
		Arrays.fill(mOldBits, 0);
	}

	private int bitof(int v) {
		int bits;
		for (bits = 1; v / 10 > 0; bits++)
			v /= 10;
		return bits;
	}
	
	/**
	 * Supplies ten pages, 0 to 9, for each FlipView, so a page number equals the digit it shows.
	 * The image set follows mType as read at each getView call.
	 */
	class DigitAdapter extends BaseAdapter{
		
		int[] big_number = {R.drawable.n1_0, R.drawable.n1_1,R.drawable.n1_2,R.drawable.n1_3,
				R.drawable.n1_4, R.drawable.n1_5,R.drawable.n1_6,R.drawable.n1_7,R.drawable.n1_8,R.drawable.n1_9};
		
		int[] small_number = {R.drawable.n2_0, R.drawable.n2_1,R.drawable.n2_2,R.drawable.n2_3,
				R.drawable.n2_4, R.drawable.n2_5,R.drawable.n2_6,R.drawable.n2_7,R.drawable.n2_8,R.drawable.n2_9};

		
		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled views keep their ImageView in the tag, so only new views are inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.timemeter_digit,parent,false);
				holder.digit = (ImageView) convertView.findViewById(R.id.digit);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if (mType == BIG_NUMBER) {
				holder.digit.setImageResource(big_number[position]);
			} else {
				holder.digit.setImageResource(small_number[position]);
			}
			
			return convertView;
		}

		class ViewHolder{
			ImageView digit;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces an exact width of digit width plus margin, times the digit count; the height
		// follows the parent's spec. Example: 3 digits of 40 px with margin 4 give 132 px.
		int width = MeasureSpec.makeMeasureSpec(mWidth*mNumber+mMargin*mNumber, MeasureSpec.EXACTLY);
		super.onMeasure(width, heightMeasureSpec);
	}
	
}
