package com.melbedex.themepark.utils;

import com.melbedex.themepark.R;

/**
 * Icons for report rows that have no user picture.
 */
public class IconUtils {

    /**
     * Resource id of the icon for a report type; token drops get the token icon, IOTA rows the
     * blockchain icon, everything else (null included) the map marker.
     */
    public static int getReportIcon(String reportType) {
        if (reportType == null) {
            return R.mipmap.ic_marker;
        }
        if (reportType.contains("Token")) {
            return R.mipmap.ic_bulvrd_b;
        }
        if (reportType.equals("IOTA Tangle")) {
            return R.mipmap.ic_intro_blockchaion;
        }
        return R.mipmap.ic_marker;
    }
}
