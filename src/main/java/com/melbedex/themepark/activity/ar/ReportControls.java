/*
 * Connects the report menu and the nearest-report card to the screen that owns them. Each menu
 * entry sends a report of a fixed type at the screen's latest fix. fetchNearestReport queries
 * nearby reports and shows the closest one on the card, storing it in curReport. The card's vote,
 * chat and thank buttons all act on curReport, so they rely on showReport having run first. Views
 * are looked up by id under root each time they are used. setUp should run once, after the
 * screen's views exist.
 */
package com.melbedex.themepark.activity.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.social.ReportActivity;
import com.melbedex.themepark.activity.social.ReportDetailsActivity;
import com.melbedex.themepark.api.Api;
import com.melbedex.themepark.api.LocationApi;
import com.melbedex.themepark.utils.IconUtils;
import com.melbedex.themepark.utils.MapUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.List;

/**
 * The report menu (include_report_menu) and the card of the nearest report (include_report_card)
 * shared by the map and AR screens. The views are found under the same root the screen's
 * ButterKnife binding uses; the screen gives its last fix, its street name and whether it can
 * still show a report.
 */
public class ReportControls {

    /**
     * A value the screen holds, read each time it is needed.
     */
    public interface Source<T> {
        /**
         * Screens pass lambdas, so each get() returns the field's value at call time, not at
         * construction time.
         */
        T get();
    }

    private final Context mContext;
    private final Activity mActivity;
    private final View root;
    // Sent with each report: "AR" on the AR screens, "Map" on the map.
    private final String method;
    private final Source<Location> lastLocation;
    private final Source<String> curPlot;
    // False once the screen is finishing or its views are gone.
    private final Source<Boolean> canShowReport;
    /**
     * Null until showReport runs. The card is only made visible in showReport, so its buttons see
     * a report.
     */
    private ParseObject curReport;

    public ReportControls(Context mContext, Activity mActivity, View root, String method, Source<Location> lastLocation,
                          Source<String> curPlot, Source<Boolean> canShowReport) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.root = root;
        this.method = method;
        this.lastLocation = lastLocation;
        this.curPlot = curPlot;
        this.canShowReport = canShowReport;
    }

    // The map fragment starts its screens through itself.
    protected void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    /**
     * Sets up the menu buttons and the card's buttons; the "thank with ETH" button only where the
     * screen offers it.
     */
    public void setUp(boolean ethThanks) {
        setUpReportMenu();
        setUpReportCard(ethThanks);
    }

    private void setUpReportMenu() {
        setReportClick("Token Drop (L)", R.id.token_report, R.id.fab_token);
        setReportClick("Police", R.id.police_report, R.id.fab_police);
        setReportClick("Hazard", R.id.hazard_report, R.id.fab_hazard);
        setReportClick("Closure", R.id.closure_report, R.id.fab_closure);
        setReportClick("Traffic", R.id.traffic_report, R.id.fab_traffic);
        setReportClick("Construction", R.id.construction_report, R.id.fab_construction);
        setReportClick("Accident", R.id.accident_report, R.id.fab_accident);
        setReportClick("Red Light Camera", R.id.redcam_report, R.id.fab_red_cam);
        setReportClick("Speed Camera", R.id.speedcam_report, R.id.fab_speed_cam);
        setReportClick("Wildlife", R.id.wildlife_report, R.id.fab_wildlife);
        setReportClick("Weather", R.id.weather_report, R.id.fab_weather);
        // Checkpoint and Speed Trap have only a menu row, and Gas Price has only a button.
        setReportClick("Checkpoint", R.id.checkpoint_report);
        setReportClick("Speed Trap", R.id.speed_trap_report);
        setReportClick("Gas Price", R.id.fab_gas_price);

        // Shared by the map-issue row and button. Without a fix it only closes the menu: nothing
        // is sent and no toast is shown, unlike sendReport.
        View.OnClickListener mapIssue = v -> {
            view(R.id.fab_holder).setVisibility(View.GONE);
            if (lastLocation.get() != null) {
                LocationApi.sendMapIssue(lastLocation.get(), curPlot.get(), "Map Issue");
                Api.showReportMadeSnack(mActivity, "Map Issue");
            }
        };
        view(R.id.map_issue_report).setOnClickListener(mapIssue);
        view(R.id.fab_map_issue).setOnClickListener(mapIssue);

        // A written post, with an optional photo or video.
        view(R.id.fab_chat).setOnClickListener(v -> startActivity(new Intent(mContext, ReportActivity.class)));
    }

    private View view(int id) {
        // findViewById is run on every call. Each id used in this class must exist under root, or
        // the call that follows gets null.
        return root.findViewById(id);
    }

    /**
     * Gives several views the same report type, for example a menu row and its floating button.
     */
    private void setReportClick(final String type, int... ids) {
        for (int id : ids) {
            view(id).setOnClickListener(v -> sendReport(type));
        }
    }

    private void sendReport(String type) {
        // The menu closes first, so it closes even when no fix is available yet.
        view(R.id.fab_holder).setVisibility(View.GONE);
        if (lastLocation.get() == null) {
            Toast.makeText(mContext, "Waiting for your location", Toast.LENGTH_SHORT).show();
            return;
        }
        Api.sendNewReport(mContext, type, lastLocation.get(), method, false);
        Api.showReportMadeSnack(mActivity, type);
    }

    public void fetchNearestReport() {
        // lastLocation is dereferenced without a check, so this must only run after a fix exists;
        // the AR screen calls it from updateLocation right after storing the fix.
        Api.queryForNearbyFeed(mContext, new ParseGeoPoint(lastLocation.get().getLatitude(), lastLocation.get().getLongitude()), new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // The result arrives asynchronously, so canShowReport is checked here, after the
                // query returns, not when it was started.
                if (e == null && objects.size() > 0 && canShowReport.get()) {
                    // Linear scan that starts from the first result, so the list does not need to
                    // be sorted. The comparison is strict, so for distances 300, 120, 120 the
                    // first 120 wins. Distances use the fix at callback time.
                    ParseObject nearest = objects.get(0);
                    for (ParseObject object : objects) {
                        if (lastLocation.get().distanceTo(LocationApi.getLocationFromObject(object)) < lastLocation.get().distanceTo(LocationApi.getLocationFromObject(nearest))) {
                            nearest = object;
                        }
                    }
                    showReport(nearest);
                }
            }
        });
    }

    private void showReport(ParseObject report) {
        curReport = report;
        ((TextView) view(R.id.report_type)).setText(report.getString("type"));
        ((TextView) view(R.id.report_time)).setText(DateUtils.getRelativeTimeSpanString(report.getCreatedAt().getTime()));
        ((TextView) view(R.id.report_plot)).setText(report.getString("plotName") != null ? report.getString("plotName") : "-");
        ((TextView) view(R.id.report_dist)).setText(MapUtils.getLocaleDistanceFormatter(mContext).formatDistance(lastLocation.get().distanceTo(LocationApi.getLocationFromObject(report))).toString());
        Glide.with(mContext).load(IconUtils.getReportIcon(report.getString("type"))).into((ImageView) view(R.id.report_icon));
        // The confirmed badge appears only when the report's ogSent flag is true.
        view(R.id.report_confirmed).setVisibility(report.getBoolean("ogSent") ? View.VISIBLE : View.GONE);
        view(R.id.report_holder).setVisibility(View.VISIBLE);
    }

    private void setUpReportCard(boolean ethThanks) {
        view(R.id.up_btn).setOnClickListener(v -> vote(true));
        view(R.id.down_btn).setOnClickListener(v -> vote(false));
        view(R.id.chat_btn).setOnClickListener(v -> {
            Intent ii = new Intent(mContext, ReportDetailsActivity.class);
            // The object id and class name let the details screen load this same report.
            ii.putExtra("parseId", curReport.getObjectId());
            ii.putExtra("class", curReport.getClassName());
            startActivity(ii);
        });
        view(R.id.thank_btn).setOnClickListener(v -> thank());
        if (ethThanks) {
            view(R.id.thank_btn_eth).setOnClickListener(v -> Toast.makeText(mContext, "Coming Soon", Toast.LENGTH_SHORT).show());
        }
    }

    private void vote(boolean isUp) {
        Api.handleVote(mContext, curReport, lastLocation.get(), isUp);
        // The card closes after a vote is sent, up or down.
        view(R.id.report_holder).setVisibility(View.GONE);
    }

    /**
     * Gives the reporter one point from the user's own.
     */
    private void thank() {
        ParseUser me = ParseUser.getCurrentUser();
        // Needs both a logged-in user and a reporter id. The card closes either way.
        if (me != null && curReport.getString("userId") != null) {
            Api.incrementUserPoints(curReport.getString("userId"), 1, "Thanks", me.getUsername());
            // Taking one point from the sender makes the thanks a transfer: for example, 10 and 4
            // points become 9 and 5.
            Api.incrementUserPoints(me.getObjectId(), -1, "Thanks", me.getUsername());
            Toast.makeText(mContext, "Thanks sent!", Toast.LENGTH_SHORT).show();
        }
        view(R.id.report_holder).setVisibility(View.GONE);
    }
}
