// Stand-in for Answers (analytics service, not served here): named custom event.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String eventName) {
        put("name", eventName);
    }
}
