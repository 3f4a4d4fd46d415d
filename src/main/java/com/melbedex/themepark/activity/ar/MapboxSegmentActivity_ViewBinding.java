/*
 * Connects an activity's fields to the views in its layout and later disconnects them. The
 * constructor looks up each resource id under a root view, checks the view's class and writes the
 * result straight into a field of the activity, so those fields must be reachable from this
 * package. unbind reverses this by nulling the same fields and dropping its own reference to the
 * activity. Construction must come after the layout is in place, and unbind may run only once per
 * instance, since a second call throws.
 */
package com.melbedex.themepark.activity.ar;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.services.android.navigation.ui.v5.instruction.InstructionView;
import com.mapbox.vision.view.VisionView;

/**
 * Implements the Unbinder contract, so the activity can keep this object and release its views at
 * teardown through the interface alone.
 */
public class MapboxSegmentActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It stays non-null from construction until unbind, and
   * its null value is what marks the bindings as cleared.
   */
  private MapboxSegmentActivity target;

  /**
   * Convenience form for an activity that searches the whole window.
   */
  public MapboxSegmentActivity_ViewBinding(MapboxSegmentActivity target) {
    // The decor view is the top of the window's hierarchy, so every id in the content layout can
    // be reached from it. If the content view has not been set yet, the lookups find nothing and
    // the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes any root view, so the same binding can run against any tree that holds these ids. Every
   * lookup here is required: ButterKnife's Utils throws an IllegalStateException naming the field
   * from the description string when the id is absent or the view has another class. A layout
   * missing any one of these ids therefore fails here, not later as a NullPointerException.
   */
  public MapboxSegmentActivity_ViewBinding(MapboxSegmentActivity target, View source) {
    // Kept only so unbind can reach the same fields. The lookups below write into the activity
    // directly and keep no copies in this object.
    this.target = target;

    // The quoted description is used only in the error message. It is separate from the real field
    // name, so it must be edited by hand if the field is renamed.
    target.arBtn = Utils.findRequiredViewAsType(source, R.id.ar_btn, "field 'arBtn'", FloatingActionButton.class);
    target.visionView = Utils.findRequiredViewAsType(source, R.id.vision_view, "field 'visionView'", VisionView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.instructionView = Utils.findRequiredViewAsType(source, R.id.instructionView, "field 'instructionView'", InstructionView.class);
    target.overlayTokens = Utils.findRequiredViewAsType(source, R.id.overlay_tokens, "field 'overlayTokens'", LinearLayout.class);
    target.tokenText = Utils.findRequiredViewAsType(source, R.id.token_text, "field 'tokenText'", TextView.class);
    // Field names and ids do not always match, as here (speedLimitText from limit_text), with
    // bottomBar from overlay_report_bottom and reportConf from report_confirmed. Search by the id
    // when changing the layout.
    target.speedLimitText = Utils.findRequiredViewAsType(source, R.id.limit_text, "field 'speedLimitText'", TextView.class);
    target.speedHolder = Utils.findRequiredViewAsType(source, R.id.speed_holder, "field 'speedHolder'", RelativeLayout.class);
    target.speedText = Utils.findRequiredViewAsType(source, R.id.speed_text, "field 'speedText'", TextView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.overlay_report_bottom, "field 'bottomBar'", ConstraintLayout.class);
    target.bottomSearch = Utils.findRequiredViewAsType(source, R.id.bottom_search, "field 'bottomSearch'", ImageView.class);
    target.bottomExtaBtn = Utils.findRequiredViewAsType(source, R.id.bottom_extra_btn, "field 'bottomExtaBtn'", ImageView.class);
    target.bottomTextTop = Utils.findRequiredViewAsType(source, R.id.bottom_text_top, "field 'bottomTextTop'", TextView.class);
    target.bottomTextBottom = Utils.findRequiredViewAsType(source, R.id.bottom_text_bottom, "field 'bottomTextBottom'", TextView.class);
    // fabHolder is bound as a CardView, while the entries after it are FloatingActionButtons. The
    // class passed must match the element in the layout, or the lookup throws.
    target.fabHolder = Utils.findRequiredViewAsType(source, R.id.fab_holder, "field 'fabHolder'", CardView.class);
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
    // The report rows are bound as LinearLayout. Changing their container type in the layout means
    // changing this class and the field declaration together.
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
    // Each lookup is independent, so their order does not change the result. It matters only when
    // several ids are missing, because just the first failure in this sequence is reported.
    target.mapIssueReport = Utils.findRequiredViewAsType(source, R.id.map_issue_report, "field 'mapIssueReport'", LinearLayout.class);
    target.fabMapIssue = Utils.findRequiredViewAsType(source, R.id.fab_map_issue, "field 'fabMapIssue'", FloatingActionButton.class);
    // reportHolder and its children below are looked up from the same root as everything else, not
    // from the holder. Their ids must therefore be unique across the whole tree searched.
    target.reportHolder = Utils.findRequiredViewAsType(source, R.id.report_holder, "field 'reportHolder'", RelativeLayout.class);
    target.reportIcon = Utils.findRequiredViewAsType(source, R.id.report_icon, "field 'reportIcon'", ImageView.class);
    target.upBtn = Utils.findRequiredViewAsType(source, R.id.up_btn, "field 'upBtn'", FloatingActionButton.class);
    target.dwnBtn = Utils.findRequiredViewAsType(source, R.id.down_btn, "field 'dwnBtn'", FloatingActionButton.class);
    target.chatBtn = Utils.findRequiredViewAsType(source, R.id.chat_btn, "field 'chatBtn'", FloatingActionButton.class);
    target.thankBtn = Utils.findRequiredViewAsType(source, R.id.thank_btn, "field 'thankBtn'", FloatingActionButton.class);
    target.reportType = Utils.findRequiredViewAsType(source, R.id.report_type, "field 'reportType'", TextView.class);
    target.reportTime = Utils.findRequiredViewAsType(source, R.id.report_time, "field 'reportTime'", TextView.class);
    target.reportPlot = Utils.findRequiredViewAsType(source, R.id.report_plot, "field 'reportPlot'", TextView.class);
    target.reportDist = Utils.findRequiredViewAsType(source, R.id.report_dist, "field 'reportDist'", TextView.class);
    target.reportConf = Utils.findRequiredViewAsType(source, R.id.report_confirmed, "field 'reportConf'", ImageView.class);
    target.audioHolder = Utils.findRequiredViewAsType(source, R.id.audio_holder, "field 'audioHolder'", RelativeLayout.class);
    // findRequiredView skips the class check and returns a plain View, so any element type placed
    // at audio_fade is accepted here.
    target.audioFade = Utils.findRequiredView(source, R.id.audio_fade, "field 'audioFade'");
    target.audioControls = Utils.findRequiredViewAsType(source, R.id.audio_controls, "field 'audioControls'", LinearLayout.class);
    target.audioBack = Utils.findRequiredViewAsType(source, R.id.audio_back, "field 'audioBack'", ImageView.class);
    target.audioPlay = Utils.findRequiredViewAsType(source, R.id.audio_play, "field 'audioPlay'", ImageView.class);
    target.audioNext = Utils.findRequiredViewAsType(source, R.id.audio_next, "field 'audioNext'", ImageView.class);
    target.audioTitle = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'audioTitle'", TextView.class);
    target.audioImg = Utils.findRequiredViewAsType(source, R.id.audio_img, "field 'audioImg'", ImageView.class);
    // Two more typed lookups: an ImageView at sign_detection and a LinearLayout at
    // ar_collision_warning.
    target.signDetected = Utils.findRequiredViewAsType(source, R.id.sign_detection, "field 'signDetected'", ImageView.class);
    target.collisionWarning = Utils.findRequiredViewAsType(source, R.id.ar_collision_warning, "field 'collisionWarning'", LinearLayout.class);
    // Last binding. A new view field needs its lookup added here and its matching null assignment
    // added in unbind.
    target.viewBtn = Utils.findRequiredViewAsType(source, R.id.view_btn, "field 'viewBtn'", FloatingActionButton.class);
  }

  /**
   * Must be called at most once. After it returns, the activity's bound fields are all null.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first while the activity's fields are still
    // reachable through the copy.
    MapboxSegmentActivity target = this.target;
    // A second call finds the field already null from the first call and fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once this reference is cleared, keeping the Unbinder after teardown no longer holds the
    // activity in memory.
    this.target = null;

    // Nulls the fields in the same order the constructor assigned them. Code that runs after
    // unbind and touches any of them without a null check will throw a NullPointerException.
    target.arBtn = null;
    target.visionView = null;
    target.mapView = null;
    target.instructionView = null;
    target.overlayTokens = null;
    target.tokenText = null;
    target.speedLimitText = null;
    target.speedHolder = null;
    target.speedText = null;
    target.bottomBar = null;
    target.bottomSearch = null;
    target.bottomExtaBtn = null;
    target.bottomTextTop = null;
    target.bottomTextBottom = null;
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
    target.thankBtn = null;
    target.reportType = null;
    target.reportTime = null;
    target.reportPlot = null;
    target.reportDist = null;
    target.reportConf = null;
    target.audioHolder = null;
    target.audioFade = null;
    target.audioControls = null;
    target.audioBack = null;
    target.audioPlay = null;
    target.audioNext = null;
    target.audioTitle = null;
    target.audioImg = null;
    target.signDetected = null;
    target.collisionWarning = null;
    // A binding left out of this list keeps its view referenced from the activity after unbind,
    // even though the Unbinder itself has let go.
    target.viewBtn = null;
  }
}
