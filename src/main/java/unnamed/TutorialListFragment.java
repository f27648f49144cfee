package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.core.platform.ScreenUtil;
import com.alteria.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class TutorialListFragment extends BaseListFragment {

    private PullToRefreshGridView gridView;

    private List<DramaOpus> dramas ;

    private TutorialAdapter adapter;

    private TutorialFragment listener;

    private View rootView;

    public static TutorialListFragment newInstance(List<DramaOpus> dramas, TutorialFragment listener) {
        TutorialListFragment f = new TutorialListFragment();
        f.initArgs(dramas, listener);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void  onDestroyView() {
        super.onDestroyView();
        if(rootView != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.loader != null) {
            this.loader.load();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tutorial_list;
    }

	private void initViews(View view) {
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gv_tutorial);
        gridView.disablePullLoad();
        int width = (ScreenUtil.getScreenWidth(getActivity())
                - ScreenUtil.dip2px(getActivity(),10) * 2 -
                ScreenUtil.dip2px(getActivity(),10)) / 2;

        adapter = new TutorialAdapter(getActivity(), dramas);
        adapter.setItemSize(width, (int) (width * 1.25));

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) return;
                listener.setScrollPosition(position);
                listener.switchMode(1, true);
            }
        });
    }

    public void initArgs(List<DramaOpus> dramas, TutorialFragment listener) {
        this.dramas = dramas;
        this.listener = listener;
    }

}
