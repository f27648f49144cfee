/*
 * A slide for the carousel library's BaseSliderView that shows one News item's logo and reports
 * taps with that item. getView inflates a new view on each call, starts loading mNews.logo into it
 * at 600x600 with default_big as both placeholder and error image, and makes the whole view
 * clickable.
 */
package com.alteria.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.core.net.http.volley.HttpService;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.alteria.R;
import com.alteria.model.News;

/**
 * 资讯轮播视图
 */
public class NewsSliderView extends BaseSliderView implements View.OnClickListener {
    private News mNews;
    private INewsClickListener mClickListener;

    public interface INewsClickListener {
        void onNewsClick(News news);
    }

    public NewsSliderView(Context context, News news) {
        super(context);
        mNews = news;
    }

    public void setClickListener(INewsClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.advert_item, null);
        ImageView target = (ImageView) v.findViewById(R.id.advert_iv_cover);
        HttpService.VOLLEY.startImageLoader(target, mNews.logo, R.drawable.default_big, R.drawable.default_big, 600, 600);

        v.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // A tap with no listener set is ignored.
        if (mClickListener != null) {
            mClickListener.onNewsClick(mNews);
        }
    }
}
