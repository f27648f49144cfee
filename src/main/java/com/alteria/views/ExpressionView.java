/*
 * Pages of emoticon cells in a ViewPager, each page a GridView of rows by columns whose last cell
 * is a delete button. initExpression takes a key-to-drawable-name map, splits it into pages in
 * initDatas, turns each page into a grid in createItemView and installs a simple adapter over the
 * prebuilt page views. A tapped cell inserts its key into the bound EditText as text covered by an
 * ImageSpan of the drawable, while the delete cell removes either the whole emoticon span or one
 * character before the cursor. When touch mode is on, taps are resolved from raw touch coordinates
 * instead of the grid's click listener.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.alteria.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 表情面板<br/>
 * 1、一页里面分成N行N列，可以通过属性来动态配置<br/>
 * 2、可绑定一个EditText到表情面板，当在点击添加表情的时候，能自动添加到绑定的EditText上<br/>
 */
public class ExpressionView extends ViewPager {
	private final String TAG = ExpressionView.class.getName();

	// image 加载的key值，用于插图片的形式
	private final String EXPRESSION_IMAGE = "expression_image";
	/**
	 * Keys of each cell's data map: the inserted text and the drawable name; the image key holds
	 * the resource id shown by the cell layout.
	 */
	private final String EXPRESSION_KEY = "expression_key";
	private final String EXPRESSION_VALUE = "expression_value";

	/** 表情一页有几列 */
	private int columns = 0;
	/** 表情一页有几行 */
	private int row = 0;
	/** 表情一共有几页 */
	private int pageCount = 0;
	/** 每一个表情占的布局 */
	private int cellLayout = 0;

	private int verticalSpacing = 0;

	private ViewSwitchListener viewSwitchListener = null;

	/**
	 * 表情面板绑定的编辑框
	 */
	private EditText bindEditText = null;

	/**
	 * Built by initExpression; until then it is null, so pageSize and the page-change callback
	 * must not run before it.
	 */
	private List<View> listView = null;

	private Context context;

	private boolean isOnTouch = false;

	public ExpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpressionView);
		// 一页列数
		columns = a.getInteger(0, 0);
		// 一页行数
		row = a.getInteger(1, 0);
		// 控件布局
		cellLayout = a.getResourceId(3, 0);
		// 行间距
		verticalSpacing = a.getDimensionPixelSize(2, 15);
		a.recycle();

		// The listener field's initializer runs before this constructor body, so the value passed
		// here is already non-null.
		setOnPageChangeListener(pageChangeListener);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			// 表情面板中表情切换后执行回调函数
			if (viewSwitchListener != null) {
				// Receives the page view itself along with its index.
				viewSwitchListener.onSwitched(listView.get(position), position);
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	};

	public void setViewSwitchListener(ViewSwitchListener viewSwitchListener) {
		this.viewSwitchListener = viewSwitchListener;
	}

	/**
	 * 绑定的编辑框
	 * 
	 * @param bindEditText
	 */
	public void bindEditText(EditText bindEditText) {
		this.bindEditText = bindEditText;
	}

	/**
	 * 在指定的编辑框中添加表情
	 * 
	 * @param text
	 */
	private void addExpression(CharSequence text) {
		if (bindEditText != null) {
			// Inserts at the selection start, so when a range is selected the text goes before it
			// and the selection is kept.
			int index = bindEditText.getSelectionStart();
			Editable editable = bindEditText.getText();
			editable.insert(index, text);
		}
	}

	/**
	 * 删除指定编辑框中的文字
	 */
	private void deleteChat() {
		if (bindEditText != null) {
			int index = bindEditText.getSelectionStart();
			// Nothing precedes the cursor, so there is nothing to delete.
			if (index == 0) {
				return;
			}
			Editable editable = bindEditText.getText();
			// Collects the image spans touching the text before the cursor; the one ending
			// furthest along is treated as the emoticon nearest the cursor.
			ImageSpan[] imageSpans = editable.getSpans(0, index,
					ImageSpan.class);
			if (imageSpans == null || imageSpans.length == 0) {
				editable.delete(index - 1, index);
			} else {
				ImageSpan lastSpan = imageSpans[0]; // 最后一个需要匹配的表情
				for (ImageSpan span : imageSpans) {
					if (editable.getSpanEnd(span) > editable.getSpanEnd(lastSpan)) {
						lastSpan = span;
					}
				}
				int lastEndIndex = editable.getSpanEnd(lastSpan); // 最后一个表情的结束位置
				// Example: an emoticon key spanning 5..9 with the cursor at 9 removes all four
				// characters at once, keeping the image from being cut in half.
				if (index == lastEndIndex) { // 若是最后一个表情结束位置为光标所在位置，则删除该表情
					int startIndex = editable.getSpanStart(lastSpan);
					editable.delete(startIndex, lastEndIndex);
				} else { // 非最后一表情，则删除光标前一个字符
					editable.delete(index - 1, index);
				}
			}
		}
	}

	/**
	 * 将表情按页分组，并生成对应的展现方式
	 * 
	 * @return
	 */
	private Vector<List<Map<String, Object>>> initDatas(
			Map<String, String> dataMap) {
		// 每一页的item数量 = 每页的行数 * 每页的列数 -1（有个空格要显示删除）
		int itemCount = columns * row - 1;
		// Example: 40 entries with 4 columns and 3 rows give 11 emoticons per page and 40 / 11 + 1
		// = 4 pages.
		pageCount = dataMap.size() / itemCount + 1;

		Vector<List<Map<String, Object>>> mGridData = new Vector<List<Map<String, Object>>>();

		Set<Map.Entry<String, String>> set = dataMap.entrySet();
		List<Map<String, Object>> pageData = new ArrayList<Map<String, Object>>();
		mGridData.add(pageData);
		int index = 0;
		// Pages fill in the map's iteration order; a new page starts every itemCount entries,
		// so the 40 entries above land as 11, 11, 11 and 7.
		for (Iterator<Map.Entry<String, String>> it = set.iterator(); it
				.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			int imageId;
			try {
				// 通过反射来显示图片资源
				imageId = Integer.parseInt(R.drawable.class.getDeclaredField(
						entry.getValue()).get(null).toString());
			} catch (SecurityException | NoSuchFieldException | IllegalArgumentException
					| IllegalAccessException e) { // IllegalArgumentException covers NumberFormatException
				e.printStackTrace();
				continue;
			}
			if (index != 0 && index % itemCount == 0) {
				pageData = new ArrayList<Map<String, Object>>();
				mGridData.add(pageData);
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put(EXPRESSION_IMAGE, imageId);
			map.put(EXPRESSION_KEY, entry.getKey());
			map.put(EXPRESSION_VALUE, entry.getValue());
			pageData.add(map);
			index++;
		}

		return mGridData;
	}
	
	/**
	 * 设置是否支持拖动 <br/>
	 * 请在initExpression 前调用
	 * @param isOnTouch
	 */
	public void SetIsOnTouch(boolean isOnTouch) {
		this.isOnTouch = isOnTouch;
	}

	/**
	 * 根据表情数据生成各页表情，并设置给 viewpager
	 */
	public void initExpression(Map<String, String> dataMap) {
		// Each call rebuilds every page and replaces the adapter, discarding the previous pages.
		listView = new ArrayList<View>();
		Vector<List<Map<String, Object>>> mGridData = initDatas(dataMap);

		if (!mGridData.isEmpty()) {
			for (List<Map<String, Object>> pageItems : mGridData) {
				View view = createItemView(pageItems);
				listView.add(view);
			}
		}

		ExpressionPagerAdapter mExpressionPagerAdapter = new ExpressionPagerAdapter(
				listView);

		setAdapter(mExpressionPagerAdapter);
	}

	/**
	 * viewPager 适配器
	 */
	class ExpressionPagerAdapter extends PagerAdapter {

		private List<View> listView;

		public ExpressionPagerAdapter(List<View> views) {
			this.listView = views;
		}

		public boolean isViewFromObject(View view, Object object) {
			// The page views themselves serve as the keys the pager tracks.
			return view == object;
		}

		public int getCount() {
			return listView.size();
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listView.get(position));
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// The same prebuilt view is added and later removed, so pages are reused rather than
			// recreated.
			container.addView(listView.get(position));
			return listView.get(position);
		}

	}

	private Map<String, Object> createDeleteExpressionView() {
		Map<String, Object> map = new HashMap<String, Object>();
		// An empty key means no text, and the click handlers recognise this cell by position,
		// never by its data.
		map.put(EXPRESSION_IMAGE, R.drawable.expression_delete);
		map.put(EXPRESSION_KEY, "");
		map.put(EXPRESSION_VALUE, "");
		return map;
	}
	
	public int pageSize(){
		return listView.size();
	}

	/**
	 * 生成单个表情页面，并绑定、
	 * 
	 * @param pageItems
	 * @return
	 */
	private View createItemView(List<Map<String, Object>> pageItems) {

		// 添加删除图标
		pageItems.add(createDeleteExpressionView());

		GridView grid = new GridView(context);
		// Only the image id is bound, to the view with id image inside cellLayout; that layout
		// must contain such a view.
		final SimpleAdapter simpleAdapter = new SimpleAdapter(context, pageItems,
				cellLayout, new String[] { EXPRESSION_IMAGE },
				new int[] { R.id.image });
		grid.setAdapter(simpleAdapter);
		// 数据显示列数
		grid.setNumColumns(columns);

		grid.setHorizontalSpacing(1);
		// 行间距
		grid.setVerticalSpacing(verticalSpacing);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		grid.setLayoutParams(params);

		grid.setGravity(Gravity.CENTER);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View parent,
					int position, long id) {
				// The last position of every page is the delete cell.
				if (adapter.getCount() - 1 == position) {
					deleteChat();
				} else {
					@SuppressWarnings("unchecked")
					Map<String, Object> item = (Map<String, Object>) adapter
							.getItemAtPosition(position);

					String name = (String) item.get(EXPRESSION_KEY);
					int imageId = (Integer) item.get(EXPRESSION_IMAGE);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							imageId);
					ImageSpan imageSpan = new ImageSpan(context, bitmap);

					// The key becomes the inserted text and the span draws the bitmap over all of
					// it, so the text stays in the editable while the image is shown.
					SpannableString spannable = new SpannableString(name);
					spannable.setSpan(imageSpan, 0, name.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					addExpression(spannable);
				}

			}

		});

		/*
		 * 支持拖动时，动态绑定一个触摸事件，抬起时偏移很小则按点击处理
		 */
		if (isOnTouch) {
			// Returning true consumes every event, so the grid's own item click handling does not
			// run and taps are resolved here instead.
			grid.setOnTouchListener(new OnTouchListener() {

				private float mLastX = 0;
				private float mLastY = 0;

				@SuppressWarnings("unchecked")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float x = event.getX();
					float y = event.getY();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mLastX = x;
						mLastY = y;
						break;
					case MotionEvent.ACTION_UP:
						// 当偏移值在x,y小于10之前短暂偏移，认为是点击事件，其他则认为需要接口处理事件
						if (Math.abs(x - mLastX) < 10
								&& Math.abs(y - mLastY) < 10) {
							int position = getItemPosition(x, y);
							// Positions beyond the grid or on empty cells of a short page are
							// ignored.
							if (position < 0 || position >= simpleAdapter.getCount())
								return true;
							if (simpleAdapter.getCount() - 1 == position) {
								deleteChat();
							} else {
								Map<String, Object> item = (Map<String, Object>) simpleAdapter
										.getItem(position);

								String name = (String) item.get(EXPRESSION_KEY);
								int imageId = (Integer) item.get(EXPRESSION_IMAGE);
								Bitmap bitmap = BitmapFactory.decodeResource(
										getResources(), imageId);
								ImageSpan imageSpan = new ImageSpan(context, bitmap);

								SpannableString spannable = new SpannableString(
										name);
								spannable.setSpan(imageSpan, 0, name.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

								addExpression(spannable);
							}
						}
						break;
					}
					return true;
				}

				/**
				 * 获取指定位置表情下标
				 * 
				 * @param x
				 * @param y
				 * @return
				 */
				private int getItemPosition(float x, float y) {
					// Maps raw coordinates to a cell by dividing the grid evenly, without regard
					// to spacing: with 4 columns, width 400 and x 250, column is 3; with 3 rows,
					// height 300 and y 120, row is 2; position is (2 - 1) * 4 + 3 - 1 = 6.
					int column = (int) (columns * x / grid.getWidth() + 1);
					int row = (int) (ExpressionView.this.row * y
							/ grid.getHeight() + 1);
					return (row - 1) * columns + column - 1;
				}
			});
		}

		return grid;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
	}
}
