// Stand-in for material-stepper (not served here): one page of a StepperLayout.
package com.stepstone.stepper;

public interface Step {
    // Null lets the user go on; an error keeps the step open.
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
