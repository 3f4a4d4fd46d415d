// Stand-in for Answers (analytics service, not served here): level end event.
package com.crashlytics.android.answers;

public class LevelEndEvent extends AnswersEvent<LevelEndEvent> {

    public LevelEndEvent putLevelName(String levelName) {
        return put("levelName", levelName);
    }

    public LevelEndEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
