/*
 * One slide of an image carousel showing an Advert: getView inflates the item, loads the advert
 * image into it, and makes the whole view clickable; a click hands the advert to the listener if
 * one was set.
 */
package com.alteria.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.alteria.R;
import com.alteria.model.Advert;

public class AdvertSliderView extends BaseSliderView implements View.OnClickListener {
    private Advert mAdvert;
    private IADClickListener mClickListener;

    public AdvertSliderView(Context context,Advert advert) {
        super(context);
        mAdvert = advert;
    }

    public void setADClickListener(IADClickListener clickListener){
        mClickListener = clickListener;
    }
    public interface IADClickListener{
        public void onADClick(Advert advert);
    }

    @Override
    public View getView() {
        // A new view is inflated on each call, with no parent.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.advert_item, null);
        ImageView target = (ImageView)v.findViewById(R.id.advert_iv_cover);
        // default_big serves for both drawable arguments while the advert image loads at 600x600.
        HttpService.VOLLEY.startImageLoader(target, mAdvert.advLogo, R.drawable.default_big, R.drawable.default_big, 600, 600);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is ignored.
        if(mClickListener != null){
            mClickListener.onADClick(mAdvert);
        }
    }
}
