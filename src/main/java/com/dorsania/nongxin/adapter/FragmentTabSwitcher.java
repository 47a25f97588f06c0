/*
 * Shows one fragment at a time in a container, driven by a RadioGroup. The i-th child button
 * selects the i-th fragment, so both must be in the same order and the list must cover every
 * button. The constructor registers this object as the group's listener. currentIndex starts at 0,
 * so fragment 0 counts as current before any selection. An optional change listener is told the
 * new index after each switch.
 */
package com.dorsania.nongxin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Fragment选项卡的切换
 */
public class FragmentTabSwitcher
        implements
        RadioGroup.OnCheckedChangeListener {

    private List<Fragment> fragments;

    private RadioGroup radioGroup;

    private FragmentActivity activity;

    private int containerId;

    /**
     * 当前选择项的索引
     */
    private int currentIndex = 0;

    private OnFragmentChangeListener changeListener;

    public FragmentTabSwitcher(FragmentActivity activity,
                               List<Fragment> fragments, int containerId,
                               RadioGroup radioGroup) {
        this.fragments = fragments;
        this.radioGroup = radioGroup;
        this.activity = activity;
        this.containerId = containerId;

        this.radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment newFragment;
        FragmentTransaction transaction;

        // Finds the position of the checked button. An id that matches no child, such as the -1 a
        // cleared group reports, changes nothing.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() != checkedId) {
                continue;
            }

            newFragment = fragments.get(i);
            transaction = newTransaction(i);
            // Runs before showFragment updates currentIndex, so it pauses the outgoing fragment.
            getCurrentFragment().onPause();
            // A fragment that is already added is only resumed; one that is not yet added is added
            // to the container in this transaction.
            if (newFragment.isAdded()) {
                newFragment.onResume();
            } else {
                transaction.add(containerId, newFragment);
            }
            showFragment(i);
            transaction.commit();
            if (null != changeListener) {
                changeListener.onFragmentSelected(group, checkedId, i);
            }
            break;
        }
    }

    private void showFragment(int idx) {
        Fragment fragment;
        FragmentTransaction transaction;

        // Each fragment gets its own transaction, committed at once, that shows the chosen
        // fragment and hides every other one.
        for (int i = 0; i < fragments.size(); i++) {
            fragment = fragments.get(i);
            transaction = newTransaction(idx);
            if (idx == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }

        currentIndex = idx;
    }

    private FragmentTransaction newTransaction(int idx) {
        return activity.getSupportFragmentManager().beginTransaction();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

    public OnFragmentChangeListener getOnChangeListener() {
        return changeListener;
    }

    public void setOnChangeListener(OnFragmentChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * A class with an empty method rather than an interface, so a subclass overrides
     * onFragmentSelected only if it needs it.
     */
    public static class OnFragmentChangeListener {

        public void onFragmentSelected(RadioGroup group, int checkedId,
                                                     int position) {
        }
    }
}
