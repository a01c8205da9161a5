/*
 * Gives the tab fragments a fixed setup order and visibility callbacks. onCreateView runs
 * initVariables, initView, initListener and initData in that order, so each hook can use what the
 * earlier ones set up; onDestroyView calls release before the view goes. Visibility comes from
 * both onResume and onHiddenChanged, which fits tabs switched with show and hide. The first time
 * the fragment is shown, onFirstVisible runs before onFragmentVisible.
 */
package com.example.fanglala.Basic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab fragments: builds the view through the hooks below and tells when the tab is
 * shown or hidden.
 */
public abstract class BasicFragment extends Fragment {

    protected Context context;
    protected String tag = getClass().getSimpleName();
    protected boolean isReleased = false;
    /**
     * Never reset, not even when the view is rebuilt, so onFirstVisible runs once per fragment
     * instance.
     */
    private boolean firstVisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the subclasses. It stays null until the fragment is attached.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared each time a view is built, because a fragment can build a new view after
        // onDestroyView.
        isReleased = false;
        initVariables();
        View view = initView(inflater, container, savedInstanceState);
        initListener(savedInstanceState);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is hidden isn't reported on resume. It is reported when
        // onHiddenChanged(false) arrives.
        if (!isHidden()) {
            visible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Only hiding reports invisibility: onPause doesn't call onFragmentInvisible.
            onFragmentInvisible();
        } else {
            visible();
        }
    }

    private void visible() {
        if (firstVisible) {
            firstVisible = false;
            onFirstVisible();
        }
        onFragmentVisible();
    }

    @Override
    public void onDestroyView() {
        release();
        super.onDestroyView();
    }

    protected void initVariables() {
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    protected void initListener(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void release() {
    }

    protected void onFirstVisible() {
    }

    protected void onFragmentVisible() {
    }

    protected void onFragmentInvisible() {
    }
}
