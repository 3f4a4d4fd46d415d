// Stand-in for material-stepper (not served here): pages a StepperLayout shows, one Fragment per
// step.
package com.stepstone.stepper.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Turns each step into the pager's Fragment and takes page titles from each step's view model.
 */
public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter {

    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    // Must return a Fragment.
    public abstract Step createStep(int position);

    public abstract StepViewModel getViewModel(int position);

    @Override
    public Fragment getItem(int position) {
        return (Fragment) createStep(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getViewModel(position).getTitle();
    }
}
