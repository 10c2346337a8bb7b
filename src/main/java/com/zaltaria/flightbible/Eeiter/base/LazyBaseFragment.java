/*
 * Defers a fragment's loading until it is both visible and resumed. Visibility arrives through
 * onHiddenChanged (show and hide transactions), setUserVisibleHint (pager pages) or onResume. Each
 * of these paths funnels into tryLazyLoad, which calls onLazyLoad while firstLoad is still true,
 * and every hide calls onLazyUnload. The activity field holds the attached context from onAttach
 * until onDestroyView or onDetach clears it.
 */
package com.zaltaria.flightbible.Eeiter.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public abstract class LazyBaseFragment extends BaseFragment {

    protected FragmentActivity activity;
    protected boolean firstLoad = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            tryLazyLoad();
        }else {
            // Runs on every hide, even when onLazyLoad never ran, so subclasses must tolerate
            // unloading before any load.
            onLazyUnload();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            tryLazyLoad();
        }else {
            onLazyUnload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment shown before it was resumed (a pager's first page) loads here.
        if (getUserVisibleHint() && !isHidden()) {
            tryLazyLoad();
        }
    }

    /**
     * The isResumed guard drops a hint that arrives before resume; onResume picks it up later.
     * firstLoad flips only after onLazyLoad returns, so the load runs once unless a subclass
     * resets the flag.
     */
    protected void tryLazyLoad(){
        if(firstLoad&&isResumed()){
            onLazyLoad();
            firstLoad = false;
        }
    }

    protected void onLazyLoad(){

    }

    protected void onLazyUnload(){

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
