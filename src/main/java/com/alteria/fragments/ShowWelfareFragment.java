/*
 * Shows the home page's two entries, discounts and fan welfare. Each has a text label and a
 * clickable layout. The owner pushes an AdvertMiddle into each through its setter after the view
 * exists. The setter stores the advert and shows its title, or a built-in fallback string. A click
 * tracks an event, then opens the stored advert through AdvertUtils, or shows a "coming soon"
 * dialog when no advert was set.
 */
package com.alteria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.R;
import com.alteria.model.AdvertMiddle;
import com.alteria.views.popup.PopupUtils;

import unnamed.AdvertUtils;
import unnamed.BaseFragment;
import unnamed.StringUtil;

/**
 * 首页 —— 惠，乐
 */
public class ShowWelfareFragment extends BaseFragment {
    private static final String TAG = ShowWelfareFragment.class.getSimpleName();
    /**
     * 根布局
     */
    private View rootView;

    /**
     * 优惠 View
     */
    private LinearLayout discountLayout;

    /**
     * 粉丝福利 View
     */
    private LinearLayout fansLayout;

    /**
     * 优惠 Text
     */
    private TextView discountText;

    /**
     * 粉丝福利 Text
     */
    private TextView fansText;

    /**
     * 优惠广告
     */
    private AdvertMiddle discountAdvert;

    /**
     * 粉丝福利广告
     */
    private AdvertMiddle fansAdvert;

    /**
     * 本类实例
     */
    private static ShowWelfareFragment instance;

    /**
     * This uses discountText and getString, so it must run after onCreateView and while the
     * fragment is attached. A null advert, or one with an empty title, shows the fallback text.
     */
    public void setDiscountAdvert(AdvertMiddle _discountAdvert) {
        discountAdvert = _discountAdvert;
        if (_discountAdvert != null && !StringUtil.isEmpty(_discountAdvert.title)) {
            discountText.setText(_discountAdvert.title);
        }else {
            discountText.setText(getString(R.string.txt_sub_show_discount));
        }
    }

    /**
     * Works like setDiscountAdvert, but for the fans label and fansAdvert.
     */
    public void setFansAdvert(AdvertMiddle _fansAdvert) {
        fansAdvert = _fansAdvert;
        if (_fansAdvert != null && !StringUtil.isEmpty(_fansAdvert.title)) {
            fansText.setText(_fansAdvert.title);
        }else {
            fansText.setText(getString(R.string.txt_sub_fans_welfare));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and wired only once, and later calls return the cached view.
        // The static instance is also assigned only on this first pass.
        if (rootView == null) {
            instance = this;
            rootView = inflater.inflate(R.layout.layout_show_welfare, null);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 初始化 Views
     */
    private void initViews(View root) {
        discountLayout = (LinearLayout) root.findViewById(R.id.ll_show_discount);
        fansLayout = (LinearLayout) root.findViewById(R.id.ll_fans_welfare);

        discountText = (TextView) root.findViewById(R.id.txt_show_discount);
        fansText = (TextView) root.findViewById(R.id.txt_fans_welfare);

        discountLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent(getActivity(), "FirstPageNativeHuiKan_Click");
                        // Only a null advert counts as missing. An advert with an empty title
                        // still shows fallback text but opens on click.
                        if (discountAdvert == null) {
                            PopupUtils.showDialog(getActivity(), R.string.title_comming_soon, R.string.tip_ready_soon, null);
                        } else {
                            AdvertUtils.openAdvert(getActivity(), discountAdvert);
                        }
                    }
                }
        );

        fansLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent(getActivity(), "FirstPageNativeFans_Click");
                        // The same rule holds here: the fans advert opens whenever it is non-null,
                        // whatever its title.
                        if (fansAdvert == null) {
                            PopupUtils.showDialog(getActivity(), R.string.title_comming_soon, R.string.tip_ready_soon, null);
                        } else {
                            AdvertUtils.openAdvert(getActivity(), fansAdvert);
                        }
                    }
                }
        );
    }
}
