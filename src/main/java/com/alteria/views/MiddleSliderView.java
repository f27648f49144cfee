/*
 * Builds one slide for the slider library from a single AdvertMiddle. getView inflates a fresh
 * item view on each call and loads the advert's advLogo image into it. Taps on that view are
 * forwarded to the registered listener with the same advert.
 */
package com.alteria.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.alteria.R;
import com.alteria.model.AdvertMiddle;

public class MiddleSliderView extends BaseSliderView implements View.OnClickListener {


    private static final int IMAGE_WIDTH_HEIGHT =  600;



    private AdvertMiddle mAdverts;
    private IAdvertClickListener mClickListener;
    public MiddleSliderView(Context context, AdvertMiddle advert) {
        super(context);
        mAdverts = advert;

    }

    public void setClickListener(IAdvertClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public View getView() {
        View v= LayoutInflater.from(getContext()).inflate(R.layout.advert_item,null);
        ImageView target = (ImageView)v.findViewById(R.id.advert_iv_cover);
        // default_big is passed for both fallback drawables, and 600 is used as both the requested
        // width and height.
        HttpService.VOLLEY.startImageLoader(target, mAdverts.advLogo,
                R.drawable.default_big, R.drawable.default_big, IMAGE_WIDTH_HEIGHT, IMAGE_WIDTH_HEIGHT);

        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored.
        if(mClickListener != null) {
            mClickListener.onAdvertClick(mAdverts);
        }
    }

    public interface IAdvertClickListener {
        void onAdvertClick(AdvertMiddle advertList);
    }
}
