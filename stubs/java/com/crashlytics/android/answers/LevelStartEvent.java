// Stand-in for Answers (analytics service, not served here): level start event.
package com.crashlytics.android.answers;

public class LevelStartEvent extends AnswersEvent<LevelStartEvent> {

    public LevelStartEvent putLevelName(String levelName) {
        return put("levelName", levelName);
    }
}
