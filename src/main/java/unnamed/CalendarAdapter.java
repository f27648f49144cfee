/*
 * Shows each month of CalendarDay lists as one SimpleMonthView page in a RecyclerView, and keeps
 * one selected day shared by all pages. Every holder registers this adapter as its day click
 * listener. A click in any page comes back through onDayClick, which reports the day to the
 * DaySelectListener, stores it and rebinds every page so each view draws the new selection. The
 * constructor can preselect today when the styled attribute asks for it.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alteria.R;
import com.alteria.model.CalendarDay;
import com.alteria.views.SimpleMonthView;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MonthViewHolder>
        implements SimpleMonthView.OnDayClickListener {
    public interface DaySelectListener {
        void onDaySelected(CalendarDay day);
    }

    private final TypedArray styles;
    private final DaySelectListener listener;
    private final Context context;
    /**
     * Each inner list holds one page's days; a null list gives zero items.
     */
    private List<List<CalendarDay>> months;
    /**
     * Stays null until a day is clicked or today is preselected; every bind passes it to the month
     * view, so all pages agree on one selection.
     */
    private CalendarDay selectedDay;

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createMonthHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        bindMonth(holder, position);
    }

    /**
     * The view type is ignored, because every item uses the same month view built from the shared
     * style attributes.
     */
    public MonthViewHolder createMonthHolder(ViewGroup parent, int viewType) {
        SimpleMonthView v = new SimpleMonthView(context, styles);
        return new MonthViewHolder(v, this);
    }

    public void bindMonth(MonthViewHolder holder, final int position) {
        final SimpleMonthView v = holder.monthView;
        // The days and the selection are set before reuse() and setMonth() run, and invalidate()
        // comes last so the redraw uses the new data.
        v.setCalendayDays(months.get(position));
        v.setSelectDay(selectedDay);
        v.reuse();
        v.setMonth();
        v.invalidate();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return months == null ? 0 : months.size();
    }

    public CalendarAdapter(Context context, DaySelectListener listener, TypedArray typedArray,
                              List<List<CalendarDay>> dates) {
        this.styles = typedArray;
        this.context = context;
        this.listener = listener;
        this.months = dates;
        // This runs after every field is assigned because it reads styles and may call the
        // listener, so the listener must be non-null and can be called before the constructor
        // returns.
        applyInitialSelection();
    }

    /**
     * The attribute defaults to false, so nothing is preselected unless the style enables it;
     * today is built from the current system time.
     */
    protected void applyInitialSelection() {
        // 是否默认选中今天
        boolean setSelectedDate = styles.getBoolean(R.styleable.DayPickerView_dpv_o_current_day_selected, false);
        if (setSelectedDate) {
            CalendarDay today = new CalendarDay(System.currentTimeMillis());
            selectedDay = today;
            notifyDaySelected(today);
        }
    }

    @Override
    public void onDayClick(CalendarDay day) {
        if (day != null) {
            notifyDaySelected(day);
            selectedDay = day;
            notifyDataSetChanged();
        }
    }

    protected void notifyDaySelected(CalendarDay day) {
        listener.onDaySelected(day);
    }

    /**
     * The item view must be a SimpleMonthView, since the constructor casts it and wires this
     * adapter's click listener into it.
     */
    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        final SimpleMonthView monthView;

        public MonthViewHolder(View itemView, SimpleMonthView.OnDayClickListener listener) {
            super(itemView);
            this.monthView = (SimpleMonthView) itemView;
            this.monthView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            this.monthView.setClickable(true);
            this.monthView.setOnDayClickListener(listener);
        }
    }
}
