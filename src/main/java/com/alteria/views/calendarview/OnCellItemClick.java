package com.alteria.views.calendarview;

import android.view.View;

public interface OnCellItemClick {
  void onCellClick(View paramView, CardGridItem paramCardGridItem);
}
