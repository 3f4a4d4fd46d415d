/*
 * Looks up each view that LiveArActivity uses by its layout ID, stores it in the matching field of
 * that activity, and later clears all those fields. The one-argument constructor searches the
 * activity window's decor view, and the two-argument one searches any root view passed in. Every
 * lookup is required, so a missing ID or a view of the wrong class makes the constructor throw,
 * and the layout must hold all of them. unbind reverses the constructor field by field and may run
 * only once.
 */
package com.melbedex.themepark.activity.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.ar.sceneform.ArSceneView;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.services.android.navigation.ui.v5.instruction.InstructionView;

/**
 * The caller keeps this object after binding and calls unbind to drop the view references; one
 * instance serves one binding and one unbind.
 */
public class LiveArActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, and that null is how a second unbind
   * is detected.
   */
  private LiveArActivity target;

  /**
   * Searches from the window's decor view, so the activity must already have its content view set,
   * or the first required lookup fails and throws.
   */
  public LiveArActivity_ViewBinding(LiveArActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredViewAsType finds the view with the given ID under source and casts it to the
   * given class. It throws IllegalStateException with the quoted field text if the view is absent
   * or not of that class. Assignment runs top to bottom, so on a failure the fields before it stay
   * set and the rest stay untouched.
   */
  public LiveArActivity_ViewBinding(LiveArActivity target, View source) {
    this.target = target;

    // The class passed must be the view's class or a superclass of it, so a layout element that
    // extends ArSceneView would still bind here.
    target.arSceneView = Utils.findRequiredViewAsType(source, R.id.ar_scene_view, "field 'arSceneView'", ArSceneView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.arBtn = Utils.findRequiredViewAsType(source, R.id.ar_btn, "field 'arBtn'", FloatingActionButton.class);
    target.locBtn = Utils.findRequiredViewAsType(source, R.id.loc_btn, "field 'locBtn'", FloatingActionButton.class);
    target.fabHolder = Utils.findRequiredViewAsType(source, R.id.fab_holder, "field 'fabHolder'", CardView.class);
    // Each of these FAB fields needs its own ID; if two fields shared an ID, both would point at
    // the same view without any error.
    target.fabPolice = Utils.findRequiredViewAsType(source, R.id.fab_police, "field 'fabPolice'", FloatingActionButton.class);
    target.fabHazard = Utils.findRequiredViewAsType(source, R.id.fab_hazard, "field 'fabHazard'", FloatingActionButton.class);
    target.fabClosure = Utils.findRequiredViewAsType(source, R.id.fab_closure, "field 'fabClosure'", FloatingActionButton.class);
    target.fabTraffic = Utils.findRequiredViewAsType(source, R.id.fab_traffic, "field 'fabTraffic'", FloatingActionButton.class);
    target.fabConstruction = Utils.findRequiredViewAsType(source, R.id.fab_construction, "field 'fabConstruction'", FloatingActionButton.class);
    target.fabAccident = Utils.findRequiredViewAsType(source, R.id.fab_accident, "field 'fabAccident'", FloatingActionButton.class);
    target.fabRedCam = Utils.findRequiredViewAsType(source, R.id.fab_red_cam, "field 'fabRedCam'", FloatingActionButton.class);
    target.fabSpeedCam = Utils.findRequiredViewAsType(source, R.id.fab_speed_cam, "field 'fabSpeedCam'", FloatingActionButton.class);
    target.fabWildlife = Utils.findRequiredViewAsType(source, R.id.fab_wildlife, "field 'fabWildlife'", FloatingActionButton.class);
    target.fabWeather = Utils.findRequiredViewAsType(source, R.id.fab_weather, "field 'fabWeather'", FloatingActionButton.class);
    target.fabGasPrice = Utils.findRequiredViewAsType(source, R.id.fab_gas_price, "field 'fabGasPrice'", FloatingActionButton.class);
    target.fabChat = Utils.findRequiredViewAsType(source, R.id.fab_chat, "field 'fabChat'", FloatingActionButton.class);
    target.fabToken = Utils.findRequiredViewAsType(source, R.id.fab_token, "field 'fabToken'", FloatingActionButton.class);
    // The report containers are bound as LinearLayout, so changing one to another layout type in
    // the XML makes this line throw at bind time.
    target.reportToken = Utils.findRequiredViewAsType(source, R.id.token_report, "field 'reportToken'", LinearLayout.class);
    target.reportPolice = Utils.findRequiredViewAsType(source, R.id.police_report, "field 'reportPolice'", LinearLayout.class);
    target.reportHazard = Utils.findRequiredViewAsType(source, R.id.hazard_report, "field 'reportHazard'", LinearLayout.class);
    target.reportClosure = Utils.findRequiredViewAsType(source, R.id.closure_report, "field 'reportClosure'", LinearLayout.class);
    target.reportTraffic = Utils.findRequiredViewAsType(source, R.id.traffic_report, "field 'reportTraffic'", LinearLayout.class);
    target.reportConstruction = Utils.findRequiredViewAsType(source, R.id.construction_report, "field 'reportConstruction'", LinearLayout.class);
    target.reportAccident = Utils.findRequiredViewAsType(source, R.id.accident_report, "field 'reportAccident'", LinearLayout.class);
    target.reportRedCam = Utils.findRequiredViewAsType(source, R.id.redcam_report, "field 'reportRedCam'", LinearLayout.class);
    target.reportSpeedCam = Utils.findRequiredViewAsType(source, R.id.speedcam_report, "field 'reportSpeedCam'", LinearLayout.class);
    target.reportWildlife = Utils.findRequiredViewAsType(source, R.id.wildlife_report, "field 'reportWildlife'", LinearLayout.class);
    target.reportWeather = Utils.findRequiredViewAsType(source, R.id.weather_report, "field 'reportWeather'", LinearLayout.class);
    target.reportCheckpoint = Utils.findRequiredViewAsType(source, R.id.checkpoint_report, "field 'reportCheckpoint'", LinearLayout.class);
    target.reportSpeedtrap = Utils.findRequiredViewAsType(source, R.id.speed_trap_report, "field 'reportSpeedtrap'", LinearLayout.class);
    target.mapIssueReport = Utils.findRequiredViewAsType(source, R.id.map_issue_report, "field 'mapIssueReport'", LinearLayout.class);
    target.fabMapIssue = Utils.findRequiredViewAsType(source, R.id.fab_map_issue, "field 'fabMapIssue'", FloatingActionButton.class);
    target.reportHolder = Utils.findRequiredViewAsType(source, R.id.report_holder, "field 'reportHolder'", RelativeLayout.class);
    target.reportIcon = Utils.findRequiredViewAsType(source, R.id.report_icon, "field 'reportIcon'", ImageView.class);
    target.upBtn = Utils.findRequiredViewAsType(source, R.id.up_btn, "field 'upBtn'", FloatingActionButton.class);
    // Field names and IDs need not match: dwnBtn reads down_btn, and the quoted text only labels
    // the error.
    target.dwnBtn = Utils.findRequiredViewAsType(source, R.id.down_btn, "field 'dwnBtn'", FloatingActionButton.class);
    target.chatBtn = Utils.findRequiredViewAsType(source, R.id.chat_btn, "field 'chatBtn'", FloatingActionButton.class);
    target.reportType = Utils.findRequiredViewAsType(source, R.id.report_type, "field 'reportType'", TextView.class);
    target.reportTime = Utils.findRequiredViewAsType(source, R.id.report_time, "field 'reportTime'", TextView.class);
    target.reportPlot = Utils.findRequiredViewAsType(source, R.id.report_plot, "field 'reportPlot'", TextView.class);
    target.reportDist = Utils.findRequiredViewAsType(source, R.id.report_dist, "field 'reportDist'", TextView.class);
    target.reportConf = Utils.findRequiredViewAsType(source, R.id.report_confirmed, "field 'reportConf'", ImageView.class);
    target.bottomSearch = Utils.findRequiredViewAsType(source, R.id.bottom_search, "field 'bottomSearch'", ImageView.class);
    // bottomExtaBtn is read from bottom_extra_btn; the field is named as it stands in the
    // activity.
    target.bottomExtaBtn = Utils.findRequiredViewAsType(source, R.id.bottom_extra_btn, "field 'bottomExtaBtn'", ImageView.class);
    target.bottomTextTop = Utils.findRequiredViewAsType(source, R.id.bottom_text_top, "field 'bottomTextTop'", TextView.class);
    target.bottomTextBottom = Utils.findRequiredViewAsType(source, R.id.bottom_text_bottom, "field 'bottomTextBottom'", TextView.class);
    // This ID is camel case unlike the others, but the lookup depends only on the R.id constant,
    // not on its spelling.
    target.instructionView = Utils.findRequiredViewAsType(source, R.id.instructionView, "field 'instructionView'", InstructionView.class);
    target.speedHolder = Utils.findRequiredViewAsType(source, R.id.speed_holder, "field 'speedHolder'", RelativeLayout.class);
    target.speedText = Utils.findRequiredViewAsType(source, R.id.speed_text, "field 'speedText'", TextView.class);
    target.thankBtn = Utils.findRequiredViewAsType(source, R.id.thank_btn, "field 'thankBtn'", FloatingActionButton.class);
    target.thankBtnEth = Utils.findRequiredViewAsType(source, R.id.thank_btn_eth, "field 'thankBtnEth'", FloatingActionButton.class);
  }

  /**
   * Clears the binding so the activity holds no more view references; calling it twice throws.
   */
  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before any view field, so a
    // repeated call fails at the null check instead of nulling the views again.
    LiveArActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field bound in the constructor is nulled here, one for one. A field added to the
    // constructor without a matching line here would keep its view referenced after unbind.
    target.arSceneView = null;
    target.mapView = null;
    target.arBtn = null;
    target.locBtn = null;
    target.fabHolder = null;
    target.fabPolice = null;
    target.fabHazard = null;
    target.fabClosure = null;
    target.fabTraffic = null;
    target.fabConstruction = null;
    target.fabAccident = null;
    target.fabRedCam = null;
    target.fabSpeedCam = null;
    target.fabWildlife = null;
    target.fabWeather = null;
    target.fabGasPrice = null;
    target.fabChat = null;
    target.fabToken = null;
    target.reportToken = null;
    target.reportPolice = null;
    target.reportHazard = null;
    target.reportClosure = null;
    target.reportTraffic = null;
    target.reportConstruction = null;
    target.reportAccident = null;
    target.reportRedCam = null;
    target.reportSpeedCam = null;
    target.reportWildlife = null;
    target.reportWeather = null;
    target.reportCheckpoint = null;
    target.reportSpeedtrap = null;
    target.mapIssueReport = null;
    target.fabMapIssue = null;
    target.reportHolder = null;
    target.reportIcon = null;
    target.upBtn = null;
    target.dwnBtn = null;
    target.chatBtn = null;
    target.reportType = null;
    target.reportTime = null;
    target.reportPlot = null;
    target.reportDist = null;
    target.reportConf = null;
    target.bottomSearch = null;
    target.bottomExtaBtn = null;
    target.bottomTextTop = null;
    target.bottomTextBottom = null;
    target.instructionView = null;
    target.speedHolder = null;
    target.speedText = null;
    target.thankBtn = null;
    target.thankBtnEth = null;
  }
}
