package com.zaltaria.flightbible.Eeiter.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose content comes from getLayoutId (a layout resource id, or a ready View). Once the
 * view exists, initView, initListener and then lazyLoad run, in that order.
 */
public abstract class BaseFragment extends Fragment {

    /** A layout resource id (Integer) or the content View itself. */
    protected abstract Object getLayoutId();

    /** Finds and sets up the views of the content. */
    protected abstract void initView();

    /** Attaches the listeners to the views. */
    protected abstract void initListener();

    /** Runs once the view is set up; the place for a first load. */
    protected void lazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object layout = getLayoutId();
        if (layout instanceof View) {
            return (View) layout;
        }
        return inflater.inflate((Integer) layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        lazyLoad();
    }
}
