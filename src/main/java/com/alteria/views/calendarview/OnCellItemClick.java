/*
 * Callback receiving a tapped calendar cell and its CardGridItem tag.
 */
package com.alteria.views.calendarview;

import android.view.View;

public interface OnCellItemClick {
  void onCellClick(View v, CardGridItem item);
}
