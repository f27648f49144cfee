/*
 * A search bar that inflates its own layout with an input field, a cancel label and a clear icon,
 * and passes input on to listeners. Every text edit goes through one TextWatcher. It reports the
 * new text to the query listener, or, once a maximum length is set, shows a toast and trims the
 * one extra character that the input filter lets through. The cancel label only notifies the
 * cancel listener. The clear icon empties the field, which then reports an empty query.
 */
package com.alteria.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.alteria.R;

@SuppressWarnings("unused")
public class CommonSearchView extends LinearLayout {

    private Context context;
    private EditText etSearchContent;
    private TextView tvCancel;
    private ImageView ivClose;

    private OnQueryTextListener onQueryTextListener;
    private OnCancelListener onCancelListener;

    /**
     * A value of -1 means no limit; setMaxLen only stores values of zero or more.
     */
    private int maxLen = -1;
    private int exceedMaxLenResId;
    /**
     * End offset of the latest change, recorded in onTextChanged so that afterTextChanged knows
     * which character to remove.
     */
    private int insertEnd;

    private TextWatcher searchContentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Start plus count gives the index just past the inserted text; typing one character
            // at offset 10 gives 11.
            insertEnd = i + i2;
            String newText = String.valueOf(charSequence);
            // Text over the limit is not reported, but the deletion in afterTextChanged re-enters
            // this method with the trimmed text, which is then reported.
            if (maxLen != -1 && newText.length() > maxLen) {
                AppToast.ShowToast(context.getString(exceedMaxLenResId));
            } else if (charSequence != null && onQueryTextListener != null) {
                onQueryTextListener.onQueryTextChange(newText);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // With maxLen 10, the filter lets an 11th character in, insertEnd is 11, and
            // delete(10, 11) removes that character, so the length is back to 10.
            if (maxLen != -1 && editable.length() > maxLen) {
                editable.delete(insertEnd - 1, insertEnd);
            }
        }
    };

    private View.OnClickListener cancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
        }
    };

    private View.OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Setting empty text fires the watcher, so the query listener receives an empty
            // string.
            etSearchContent.setText("");
        }
    };

    public CommonSearchView(Context context) {
        this(context, null);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_search_view, this, true);
        etSearchContent = (EditText) findViewById(R.id.et_common_search_content);
        tvCancel = (TextView) findViewById(R.id.tv_common_search_cancel);
        ivClose = (ImageView) findViewById(R.id.iv_common_search_close);
        etSearchContent.addTextChangedListener(searchContentWatcher);
        tvCancel.setOnClickListener(cancelClickListener);
        ivClose.setOnClickListener(closeClickListener);
    }

    /**
     * The filter is set one above the limit so that an overflow character reaches the watcher and
     * shows the toast before it is removed. It replaces any filters already on the field. A
     * negative length throws. With a length of 0, one character gets in and is then deleted.
     */
    public void setMaxLen(int len, int exceedMaxLenResId) {
        if (len < 0) {
            throw new IllegalArgumentException("max len can not be less than zero");
        }
        this.maxLen = len;
        this.exceedMaxLenResId = exceedMaxLenResId;
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(len + 1);
        etSearchContent.setFilters(filters);
    }

    public void setOnQueryTextListener(OnQueryTextListener onQueryTextListener) {
        this.onQueryTextListener = onQueryTextListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public interface OnQueryTextListener {
        public void onQueryTextChange(String newText);
    }

    public interface OnCancelListener {
        public void onCancel();
    }
}
