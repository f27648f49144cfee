/*
 * Shows emoji as a ViewPager of grid pages and writes the chosen emoji into a bound EditText.
 * initExpression splits the given map of emoji keys to drawable ids into pages of columns times
 * rows minus one items, appends a delete item to every page, and builds one grid view per page up
 * front. The pager adapter only adds and removes these prebuilt views. A tap on an image inserts
 * the emoji's key into the EditText in place of the current selection, or sends a backspace when
 * the last cell, the delete item, is tapped. Page changes are forwarded to a ViewSwitchListener,
 * such as the page indicator.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alteria.R;
import com.alteria.chatlib.utils.SmileUtils;
import com.alteria.views.emoticon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Desc 聊天表情
 */

public class ChatExpressionView extends ViewPager {

    private Context context;

    /**
     * Columns, rows and vertical spacing come from the ExpressionView attributes, read by index 0,
     * 1 and 2 in the constructor, with defaults of 0, 0 and 15 pixels.
     */
    private int columns = 0;
    private int row = 0;
    private int verticalSpacing = 0;

    private EditText bindEditText = null;

    private ViewSwitchListener viewSwitchListener = null;

    /**
     * One prebuilt view per page; stays null until initExpression runs, so pageSize and
     * page-change callbacks need initExpression first.
     */
    private List<View> listView = null;

    public ChatExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpressionView);
        columns = typedArray.getInteger(0, 0);
        row = typedArray.getInteger(1, 0);
        verticalSpacing = typedArray.getDimensionPixelSize(2, 15);
        typedArray.recycle();

        setOnPageChangeListener(pageChangeListener);
    }

    // 当表情切换的监听
    public void setViewSwitchListener(ViewSwitchListener viewSwitchListener) {
        this.viewSwitchListener = viewSwitchListener;
    }

    // 绑定EditText,当表情点击后通知EditText，改变内容
    public void bindEditText(EditText editText) {
        bindEditText = editText;
    }

    // 点击表情组插入到EditText光标起始处
    private void addExpression( CharSequence expCharSequence) {
        if (bindEditText != null) {
            int start = bindEditText.getSelectionStart();
            bindEditText.getText().insert(start, expCharSequence);
        }
    }
    
    // 点击表情组增加到EditText光标处
    public void input(String expCharSequence) {
        // For an EmojiconEditText the raw key is inserted as plain spannable text; for other
        // fields SmileUtils turns it into spanned text before insertion.
        if(bindEditText != null) {
            CharSequence c;
            if (bindEditText instanceof EmojiconEditText) {
                c = new SpannableString(expCharSequence);
            } else {
				c = SmileUtils.getSmiledText(context,expCharSequence);
			}
            SpannableString spannableString = (SpannableString) c;

            // 获取光标的位置

            int selectionStart = bindEditText.getSelectionStart(); // 获取光标所在位置
            int selectionEnd = bindEditText.getSelectionEnd();

            // A negative selection start means the field has no cursor, so the emoji goes at the
            // end.
            if (selectionStart < 0) {// 表情图标插入在最后
                bindEditText.append(spannableString);
            } else {// 表情图标插入在任意位置
                // Start and end are ordered first because a selection may run backwards; with
                // start 5 and end 2 the text from 2 to 5 is replaced by the emoji.
                bindEditText.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), spannableString, 0, spannableString.length());
            }
        }
    }
    

    /**
     * Sends a single key-down event for the delete key, flagged as coming from the soft keyboard,
     * so the field removes text the way a backspace press would.
     */
    private void deleteChat() {
        if(bindEditText != null) {
            KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            bindEditText.dispatchKeyEvent(down);
        }
    }

    /**
     * 初始化表情数据
     */
    private Vector<List<ExpressionItem>> initDatas(Map<String, Integer> map) {

        // One slot per page is kept for the delete item added in createItemView; with 7 columns
        // and 3 rows each page holds 20 emoji plus delete.
        int pageSize = columns * row - 1;
        Vector<List<ExpressionItem>> expressItemList = new Vector<List<ExpressionItem>>();

        List<ExpressionItem> expressItem = null;

        Set<Map.Entry<String, Integer>> sets = map.entrySet();

        try {
            expressItem = new ArrayList<ExpressionItem>();
            expressItemList.add(expressItem);
            int i = 0;
            // Items are paged in the map's own iteration order; with 20 per page, 45 entries give
            // pages of 20, 20 and 5, and an empty map gives one empty page.
            for (Map.Entry<String, Integer> entry : sets) {

                // The first page is created before the loop, so a new page starts only when the
                // count reaches a non-zero multiple of the page size.
                if (i != 0 && i % pageSize == 0) {
                    expressItem = new ArrayList<ExpressionItem>();
                    expressItemList.add(expressItem);
                }

                ExpressionItem expmode = new ExpressionItem();
                expmode.resId = entry.getValue();
                expmode.key = entry.getKey();

                expressItem.add(expmode);
                i++;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return expressItemList;
    }

    
    public void initExpression(Map<String, Integer> map){
        listView = new ArrayList<View>();
        Vector<List<ExpressionItem>> expressItemList = initDatas( map);
        // Each page becomes a grid view here, which also appends that page's delete item.
        if (!expressItemList.isEmpty()) {
            for (List<ExpressionItem> list : expressItemList) {
                View view = createItemView(list);
                listView.add(view);
            }
        }
        // All page views are built before the adapter is set, so the adapter never inflates pages
        // itself.
        setAdapter(new ExpressionPagerAdapter(listView));
    }
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        super.setOnTouchListener(onTouchListener);
    }

    /**
     * Pages are held as prebuilt views: instantiateItem adds the stored view to the container and
     * returns it as the key, destroyItem removes it, and isViewFromObject compares by identity.
     */
    class ExpressionPagerAdapter extends PagerAdapter {

        private List<View> listView;

        public ExpressionPagerAdapter(List<View> listView) {
            this.listView = listView;
        }

        public boolean isViewFromObject(View view, Object object) {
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
         container.addView(listView.get(position));
         return listView.get(position);
         }
    }

    static final class ExpressionItem {
        int resId;
        String key;
        String value;
        String image;

        private ExpressionItem() {
        }
    }

    private ExpressionItem createDeleteExpressionView() {
        ExpressionItem mode = new ExpressionItem();
        mode.resId = R.drawable.expression_delete;
        return mode;
    }

    private View createItemView(List<ExpressionItem> list) {
        // The delete item is always appended last, which is what lets the grid adapter treat the
        // last position as delete.
        list.add(createDeleteExpressionView());
        GridView view = new GridView(context);

        view.setAdapter(new ExpressionGridAdapter(list, context));
        view.setNumColumns(columns);
        view.setHorizontalSpacing(1);
        view.setVerticalSpacing(verticalSpacing);
        view.setSelector(R.color.transparent);
        view.setGravity(Gravity.CENTER);

        // The grid wraps its height and is centered vertically inside a frame that fills the page.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        FrameLayout layout = new FrameLayout(context);
        layout.addView(view, params);
        return layout;
    }

    final class ExpressionGridAdapter extends BaseAdapter implements View.OnClickListener {

        private List<ExpressionItem> expressionItems;

        private Context context;
        private int mSize;

        ExpressionGridAdapter(List<ExpressionItem> list, Context context) {
            this.expressionItems = list;
            this.context = context;
            // Every emoji image is forced to a square of this dimension in getView.
            this.mSize = context.getResources().getDimensionPixelSize(R.dimen.emoji_pannel_size);
        }

        public int getCount() {
            return expressionItems.size();
        }

        public Object getItem(int position) {
            return expressionItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ExpressionViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.face_cell, parent,false);
                holder = new ExpressionViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ExpressionViewHolder) convertView.getTag();
            }

            ExpressionItem item = expressionItems.get(position);
            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(mSize, mSize));
            holder.imageView.setImageResource(item.resId);
            // The position is stored as the image's tag so the shared click handler can find the
            // item.
            holder.imageView.setTag(position);
        
            holder.imageView.setOnClickListener(this);

            return convertView;
        }


        public void onClick(View v) {
            int index = (Integer) v.getTag();
            // The last position is the delete item appended in createItemView; every other
            // position inserts its item's key.
            if (expressionItems.size() - 1 == index) { // 删除表情
            	deleteChat();
                 
            } else {
                ExpressionItem item = expressionItems.get(index);
                input(item.key);
            }
        }

        final class ExpressionViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Forwards the selected page view and its index to the switch listener, which init sets to the
     * page indicator.
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        public void onPageSelected(int position) {

            if (viewSwitchListener != null) {
                viewSwitchListener.onSwitched(listView.get(position), position);
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }
    };
    
    /**
     * Returns the number of pages built by initExpression, counting the empty page that an empty
     * map produces.
     */
    public int pageSize(){
    	return  listView.size();
    }
}
