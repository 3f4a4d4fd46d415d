package com.melbedex.themepark.utils;

import com.parse.ParseUser;

/**
 * Rules for report validation and rewards.
 */
public class ReportUtils {

    /**
     * Up-votes a report needs before it counts as validated. Reports the user typed themselves
     * need more confirmation than the preset kinds.
     */
    public static int returnVotesNeeded(boolean isCustom) {
        if (isCustom) {
            return 5;
        }
        return 3;
    }

    /**
     * Points the reporter earns once a report of this type is validated (5 points make one
     * token). A validated token drop returns the 10 points it cost.
     */
    public static double getRewardForReportType(String reportType) {
        if ("Token Drop (L)".equals(reportType)) {
            return 10d;
        }
        return 5d;
    }

    /**
     * True for a user whose account carries the server-set "isPro" flag; false for no user.
     */
    public static boolean isUserPro(ParseUser user) {
        if (user == null) {
            return false;
        }
        return user.getBoolean("isPro");
    }
}
