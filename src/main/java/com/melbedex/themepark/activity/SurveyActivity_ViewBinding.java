/*
 * Binds and releases the stepper view for SurveyActivity. The one-argument constructor searches
 * the window's decor view. unbind nulls the field and throws if called a second time, because the
 * first call clears the stored target.
 */
package com.melbedex.themepark.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;
import com.stepstone.stepper.StepperLayout;

public class SurveyActivity_ViewBinding implements Unbinder {
  private SurveyActivity target;

  public SurveyActivity_ViewBinding(SurveyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SurveyActivity_ViewBinding(SurveyActivity target, View source) {
    this.target = target;

    target.stepperLayout = Utils.findRequiredViewAsType(source, R.id.stepperLayout, "field 'stepperLayout'", StepperLayout.class);
  }

  @Override
  public void unbind() {
    SurveyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepperLayout = null;
  }
}
