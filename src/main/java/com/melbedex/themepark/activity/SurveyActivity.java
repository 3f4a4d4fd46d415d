/*
 * Loads one survey record, shows its questions one per step in a stepper and uploads the answers
 * along with two locations. onCreate resolves the survey id, starts analytics timing, starts a
 * location fetch and then calls fetchSurveyObject, whose callback builds one question fragment per
 * parsed question and only then hands them to the stepper. When the stepper reports completion,
 * onCompleted reads every fragment's answer, asks for a fresh location and saves the response. The
 * screen closes only after a successful save. The fragment list is shared state: it must exist
 * before the fetch callback fills it, and it is read again at completion.
 */
package com.melbedex.themepark.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.adapter.SurveyStepperAdapter;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.fragment.extras.SurveyQuestionFragment;
import com.melbedex.themepark.model.SurveyQAnswer;
import com.melbedex.themepark.model.SurveyQuestion;
import com.melbedex.themepark.utils.Constants;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.flurry.android.FlurryAgent;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class SurveyActivity extends BaseActivity implements StepperLayout.StepperListener {

    @BindView(R.id.stepperLayout)
    StepperLayout stepperLayout;
    /**
     * First record returned by the survey query; null until fetchSurveyObject succeeds.
     */
    public ParseObject surveyObj = null;
    private String surveyId = null;
    public List<SurveyQuestion> surveyQuestions = null;
    public List<SurveyQAnswer> surveyQAnswers = null;
    public List<SurveyQuestionFragment> surveyQuestionFragments = null;
    /**
     * Location delivered by the fetch started in onCreate; it stays null if that fetch has not
     * called back by the time onCompleted submits, and it is sent as the first of the two
     * locations.
     */
    private Location acceptLoc = null;
    private Context mContext;

    /**
     * Queries the survey by surveyId and takes the first record only when there is no error and
     * the result is non-empty; otherwise nothing happens and the stepper keeps no adapter.
     */
    private void fetchSurveyObject() {
        Api.fetchSurveyDataObject(mContext, surveyId, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null && objects.size() > 0) {
                    surveyObj = objects.get(0);
                    // The record's questions field holds a JSON array, which Gson turns into the
                    // question list through the TypeToken.
                    surveyQuestions = Constants.gson.fromJson(surveyObj.getString("questions"), new TypeToken<List<SurveyQuestion>>() {
                    }.getType());

                    // Each fragment gets its question's index, so three questions yield fragments
                    // 0, 1 and 2 in list order.
                    for (int i = 0; i < surveyQuestions.size(); i++) {
                        surveyQuestionFragments.add(SurveyQuestionFragment.newInstance(i));
                    }

                    // The listener is set before the adapter so that completion reaches
                    // onCompleted; the adapter receives the already filled list.
                    stepperLayout.setListener(SurveyActivity.this);
                    stepperLayout.setAdapter(new SurveyStepperAdapter(getSupportFragmentManager(), mContext, surveyQuestionFragments));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        ButterKnife.bind(this);
        mContext = this;

        // An explicit extra wins; without one, a fixed id is chosen by the app's package name.
        if (getIntent().getStringExtra("parseId") != null) {
            surveyId = getIntent().getStringExtra("parseId");
        } else {
            if (TextUtils.equals(mContext.getPackageName(), "com.melbedex.hosbgw")) {
                surveyId = "cJxXbzOK3m";
            } else {
                surveyId = "Wcvh8TQOrb";
            }
        }

        // A launch with a data URI overrides either choice with the URI's id query parameter.
        if (getIntent().getData() != null) {
            Log.d("URI", getIntent().getData().toString());
            surveyId = getIntent().getData().getQueryParameter("id");
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ab_color)));
        getSupportActionBar().setTitle(getString(R.string.app_name) + " Survey");

        // The survey id names both the analytics level and the timed event, and onCompleted closes
        // them again.
        Answers.getInstance().logLevelStart(new LevelStartEvent()
                .putLevelName(surveyId));

        FlurryAgent.logEvent(surveyId, true);

        // Created before fetchSurveyObject runs, because its callback appends to this list.
        surveyQuestionFragments = new ArrayList<>();
        LocationApi.fetchNewLocation(mContext, new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                acceptLoc = location;
            }
        });
        fetchSurveyObject();
        Api.sendAnalyticEvent("Survey Viewed", surveyId, Prefs.getString("id", null), System.currentTimeMillis());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCompleted(View completeButton) {
        Api.sendAnalyticEvent("Survey Completed", surveyId, Prefs.getString("id", null), System.currentTimeMillis());

        Answers.getInstance().logLevelEnd(new LevelEndEvent()
                .putLevelName(surveyId)
                .putSuccess(true));

        FlurryAgent.endTimedEvent(surveyId);

        // A fresh answer list is built on each completion; count is the fragment index, so the
        // third question gets count 2.
        surveyQAnswers = new ArrayList<>();
        for (int i = 0; i < surveyQuestionFragments.size(); i++){
            SurveyQAnswer qAnswer = new SurveyQAnswer();
            qAnswer.value = surveyQuestionFragments.get(i).returnAnswer();
            qAnswer.count = i;
            surveyQAnswers.add(qAnswer);
        }

        // Submission waits for a new location, which is sent alongside the one captured when the
        // screen opened.
        LocationApi.fetchNewLocation(mContext, new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                Api.putSurveyResponse(mContext,
                        surveyId,
                        acceptLoc,
                        location,
                        Constants.gson.toJson(surveyQAnswers),
                        new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // A failed save is logged and told; the screen stays open so the
                                // answers can be sent again.
                                if (e != null) {
                                    Log.e("BULVRD", e.toString());
                                    Toast.makeText(mContext, "Error sending your submission", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Toast.makeText(mContext, "Thanks for your submission", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
            }
        });
    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    @Override
    public void onStepSelected(int newStepPosition) {

    }

    @Override
    public void onReturn() {

    }
}
