/*
 * Shows one survey question as a page of a stepper and keeps the user's answer to it. The question
 * is looked up in SurveyActivity's surveyQuestions list by the index from the arguments, so the
 * host must be that activity and the index must be in range. Questions with options get one radio
 * button per option; all others get a text field. Either way, each change is written straight to
 * the answer field, which returnAnswer hands back and which stays null until the user answers.
 */
package com.melbedex.themepark.fragment.extras;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.SurveyActivity;
import com.melbedex.themepark.model.SurveyQuestion;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

/**
 * One survey question as a stepper step. A question with options is answered by picking one, any
 * other by typing. The answer is kept in a field, so returnAnswer() works after the page is gone.
 */
public class SurveyQuestionFragment extends Fragment implements Step {

    /**
     * Position in SurveyActivity.surveyQuestions; it stays 0 when no arguments were set.
     */
    private int index;
    /**
     * Lives as long as the fragment, not its view, and is used to restore the picked option or the
     * typed text when the view is rebuilt.
     */
    private String answer = null;

    public static SurveyQuestionFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        SurveyQuestionFragment f = new SurveyQuestionFragment();
        f.setArguments(bundle);
        return f;
    }

    public SurveyQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_question, container, false);
        TextView questionText = view.findViewById(R.id.survey_question_text);
        RadioGroup optionsGroup = view.findViewById(R.id.survey_question_options);
        EditText answerEntry = view.findViewById(R.id.survey_question_entry);

        SurveyQuestion question = ((SurveyActivity) getActivity()).surveyQuestions.get(index);
        questionText.setText(question.text);

        if (question.options != null && question.options.size() > 0) {
            answerEntry.setVisibility(View.GONE);
            for (final String option : question.options) {
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setText(option);
                // Each button needs its own id for the RadioGroup to uncheck the other buttons
                // when one is picked.
                radioButton.setId(View.generateViewId());
                // Re-checks the option that was picked before the view was last destroyed.
                radioButton.setChecked(TextUtils.equals(option, answer));
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The answer is set by a click listener rather than a checked-change
                        // listener, so only a pick made by the user sets it.
                        answer = option;
                    }
                });
                optionsGroup.addView(radioButton);
            }
        } else {
            optionsGroup.setVisibility(View.GONE);
            // The text is set before the watcher is attached, so restoring it does not trigger
            // afterTextChanged.
            answerEntry.setText(answer);
            answerEntry.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit replaces the answer. Clearing the field leaves an empty string,
                    // not null.
                    answer = s.toString();
                }
            });
        }
        return view;
    }

    public String returnAnswer() {
        return answer;
    }

    /**
     * Every step may be passed; an unanswered question returns a null answer.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(VerificationError error) {
    }
}
