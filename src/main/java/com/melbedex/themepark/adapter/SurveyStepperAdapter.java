/*
 * Gives a stepper widget one step per survey question fragment, in the order of the list passed to
 * the constructor, and the step count is that list's size.
 */
package com.melbedex.themepark.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.melbedex.themepark.R;
import com.melbedex.themepark.fragment.extras.SurveyQuestionFragment;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.List;

public class SurveyStepperAdapter extends AbstractFragmentStepAdapter {
    private List<SurveyQuestionFragment> questionFragments;

    public SurveyStepperAdapter(FragmentManager fm, Context context,
                                List<SurveyQuestionFragment> questionFragments) {
        super(fm, context);
        this.questionFragments = questionFragments;
    }

    @Override
    public Step createStep(int position) {
        return questionFragments.get(position);
    }

    @Override
    public int getCount() {
        return questionFragments.size();
    }

    /**
     * Every step gets the same view model titled with the app name string, so the header does not
     * change with position.
     */
    @Override
    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context)
                .setTitle(R.string.app_name)
                .create();
    }
}
