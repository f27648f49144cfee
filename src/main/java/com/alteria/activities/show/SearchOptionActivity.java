/*
 * Lets the user pick a date option and a drama type, then starts SearchActivity with the
 * "dramatype" and "date" extras. Tapping the keyword box instead starts SearchActivity with no
 * extras, which opens it on the keyword history. Date options are fixed in initDateOptions, while
 * types come from DramaApi.loadDramaTypes, whose callbacks drive loadView and put an "unlimited"
 * entry first. Each grid keeps its last tapped cell in its own tag so that cell can be deselected,
 * and the tapped position goes to selectedDate or selectedType for submitSearch.
 */
package com.alteria.activities.show;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;
import com.alteria.layout.PinkActionBar;
import com.alteria.model.DramaType;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateAdapter;
import unnamed.DramaApi;
import unnamed.TypeAdapter;

public class SearchOptionActivity extends SlidingClosableActivity implements DramaApi.DramaTypeCallback, View.OnClickListener {
    private PinkActionBar actionBar;// 确认按钮
    // 剧目日期
    private GridView dateGrid;// 日期选择
    private DateAdapter dateAdapter;
    /**
     * Order matters: submitSearch sends the list position as "date", and positions 0 to 3 match
     * the offsets SearchActivity decodes.
     */
    private List<DateOption> dateOptions = new ArrayList<DateOption>();
    /**
     * Position in dateOptions; 0 is the unlimited option.
     */
    private int selectedDate = 0;
    // 剧目类型
    private GridView typeGrid;// 类型选择
    private TypeAdapter typeAdapter;
    // 数据请求
    private CommonLoadView loadView;// 加载页
    // 剧目类型
    private List<DramaType> dramaTypes = new ArrayList<DramaType>();
    private EditText keywordInput;// 点击进入搜索页面
    /**
     * Position in dramaTypes; 0 is the unlimited entry once types have loaded.
     */
    private int selectedType = 0;// 选择类型下标

    /**
     * 剧目日期
     */
    public static class DateOption {
        /**
         * submitSearch sends the list position rather than this field, and the two are equal for
         * the four options built in initDateOptions.
         */
        public int dayOffset;// 距今天的天数
        public String label;// 显示名称

        public DateOption(int dayOffset, String label) {
            this.dayOffset = dayOffset;
            this.label = label;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDateOptions();
        initViews();

        DramaApi.loadDramaTypes(this);
    }

    private void initViews() {
        hideActionBar();
        actionBar = (PinkActionBar) findViewById(R.id.search_actionbar);
        actionBar.setLeftKey(new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                SearchOptionActivity.this.finish();
            }
        });
        actionBar.setRightKey(PinkActionBar.RightKeyType.TEXT, R.string.ok, new PinkActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                submitSearch();
            }
        });
        // 日期
        dateGrid = (GridView) findViewById(R.id.gv_showdate);
        dateAdapter = new DateAdapter(this, dateOptions);
        dateGrid.setAdapter(dateAdapter);
        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid tag holds the previously tapped cell view so only one cell looks
                // selected; no cell is marked before the first tap, even though position 0 is the
                // default.
                selectedDate = position;
                Object object = parent.getTag();
                if (object != null && object instanceof View) {
                    ((View) object).findViewById(R.id.tv_date).setSelected(false);
                }
                view.findViewById(R.id.tv_date).setSelected(true);
                parent.setTag(view);
            }
        });
        typeGrid = (GridView) findViewById(R.id.gv_showtype);
        typeAdapter = new TypeAdapter(this, dramaTypes);
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedType = position;
                Object object = parent.getTag();
                if (object != null && object instanceof View) {
                    ((View) object).findViewById(R.id.tv_type).setSelected(false);
                }
                view.findViewById(R.id.tv_type).setSelected(true);
                parent.setTag(view);
            }
        });
        // 搜索区域
        keywordInput = (EditText) findViewById(R.id.et_search_key);
        keywordInput.setOnClickListener(this);
        // TYPE_NULL keeps the keyboard from opening, so the field acts only as a button that opens
        // SearchActivity.
        keywordInput.setInputType(InputType.TYPE_NULL);
        // 加载页
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
    }

    /**
     * 始化日期选择
     */
    private void initDateOptions() {
        dateOptions.clear();
        dateOptions.add(new DateOption(0, getString(R.string.unlimited)));
        dateOptions.add(new DateOption(1, getString(R.string.today)));
        dateOptions.add(new DateOption(2, getString(R.string.tomorrow)));
        dateOptions.add(new DateOption(3, getString(R.string.weekend)));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search_option;
    }

    @Override
    public void onDramaTypeStart() {
        loadView.startLoad();
    }

    @Override
    public void onSuccess(List<DramaType> dramaTypes) {
        loadView.loadSuccess();
        // Rebuilds the list on each answer with the unlimited entry first, so index 0 stays the
        // default and server types start at index 1.
        this.dramaTypes.clear();
        // 添加无限制的剧目类型（默认选中）
        DramaType dramaType = new DramaType();
        dramaType.name = getString(R.string.unlimited);
        dramaType.dramatype = "unlimited";
        this.dramaTypes.add(dramaType);
        this.dramaTypes.addAll(dramaTypes);
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError() {
        loadView.loadFail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.et_search_key:
            openSearch();
            break;
        default:
            break;
        }
    }

    private void openSearch() {
        // Without extras, SearchActivity opens on the keyword history.
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * 带参数的搜索
     */
    private void submitSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        // While dramaTypes is empty, for example before loading finishes or after it fails, the
        // search uses the unlimited type.
        if (dramaTypes.size() == 0) {
            intent.putExtra("dramatype", "unlimited");
        } else {
            intent.putExtra("dramatype", dramaTypes.get(selectedType).dramatype);
        }
        // Sends the grid position; for example, 2 means tomorrow, which SearchActivity turns into
        // tomorrow's 00:00:00 to 23:59:59 range.
        intent.putExtra("date", selectedDate);
        startActivity(intent);
    }
}
