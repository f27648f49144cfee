/*
 * Works as a LinearLayoutManager, vertical by default, that catches IndexOutOfBoundsException from
 * RecyclerView's layout pass and logs it instead of crashing.
 */
package com.alteria.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        this(context,VERTICAL,false);
    }

    public WrapContentLinearLayoutManager(Context context,int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(this.toString(),"Recyclerview Inconsistency detected");
        }
    }


}
