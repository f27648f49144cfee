/*
 * Shows a test screen whose content comes from onCreateContent and sets a title on the
 * PinkActionBar that SlidingClosableActivity supplies, logging one verbose line when it does.
 */
package com.alteria.activities.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alteria.R;
import com.alteria.activities.SlidingClosableActivity;

//use test actionbarlayout
public class TestActionBarActivity extends SlidingClosableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    private void initTitle() {
        Log.v("TestActionBarActivity","it is ok");
        getPinkActionBar().setTitle("这里是标题");
    }

    @Override
    protected View onCreateContent() {
        return getLayoutInflater().inflate(R.layout.layout_test_actionbar_pink,null);
    }
}
