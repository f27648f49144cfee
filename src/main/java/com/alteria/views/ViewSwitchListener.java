/*
 * Callback given the view that was switched to and its index.
 */
package com.alteria.views;

import android.view.View;

public interface ViewSwitchListener {
    public abstract void onSwitched(View view, int index);
}
