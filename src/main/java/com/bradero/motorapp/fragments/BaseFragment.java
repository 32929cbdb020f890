/*
 * Common base for screens that supply only a layout id. onCreateView inflates that layout into the
 * parent field, onViewCreated then hands that view to the initViews hook, and onActivityCreated
 * hides the soft keyboard. onAttach keeps the attaching Activity, which getContext returns.
 */
package com.bradero.motorapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

@SuppressWarnings("deprecation")
public abstract class BaseFragment extends Fragment {
    protected View parent;
    Activity activity;
    FragmentHelper mHelper;

    public abstract int getLayoutId();

    public void onAttach(Activity paramActivity) {
        super.onAttach(paramActivity);
        try {
            activity = paramActivity;
        } catch (ClassCastException loException) {
            loException.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no root, so the view is not attached here; the fragment manager adds the
        // returned view to the container.
        parent = inflater.inflate(getLayoutId(), null);
        return parent;
    }

    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        // Subclasses look up their child views in initViews, which runs only after onCreateView
        // has stored parent.
        initViews(parent);
    }

    /**
     * Empty by default; it is the hook subclasses override instead of onViewCreated.
     */
    public void initViews(View view) {
    }

    public View getParentView() {
        return parent;
    }

    public boolean keyDown() {
        return false;
    }

    public String getName() {
        return "BaseFragment";
    }

    public void updateState() {
    }

    public FragmentHelper getHelper() {
        return mHelper;
    }

    public Activity getContext() {
        return activity;
    }

    /**
     * Uses the fragment view's window token, so it relies on onCreateView having returned a view.
     * Any soft keyboard shown for that window is closed each time the activity is created for this
     * fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getView().getWindowToken(), 0);
    }

    /**
     * Callbacks a hosting screen can implement to add or replace fragments, change the header, go
     * back and toggle. BaseFragment itself only exposes mHelper through getHelper.
     */
    public interface FragmentHelper {

        public void addFragment(BaseFragment fragment, boolean addToBackStack);

        public void updateheader(String title, int leftImageRes);

        public void configHeaderView(String title, View.OnClickListener listener);

        public void onBack();

        public void replaceFragment(BaseFragment fragment, boolean addToBackStack);

        public void toggle();
    }
}
