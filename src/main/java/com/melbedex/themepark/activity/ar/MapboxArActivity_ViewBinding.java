/*
 * Wires the widget fields of MapboxArActivity to views from its inflated layout, and later clears
 * them again. A constructor looks up each id under a root view, checks the view's class and
 * assigns it straight into the activity's field. So the activity's layout must already be in
 * place, and every listed id must exist under that root with the expected class. The binding keeps
 * a reference to the activity until unbind() runs. unbind() nulls that reference and every field
 * the constructor set, and a second unbind() call throws instead of passing silently.
 */
package com.melbedex.themepark.activity.ar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melbedex.themepark.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.services.android.navigation.ui.v5.instruction.InstructionView;
import com.mapbox.vision.ar.view.gl.VisionArView;
import com.ngallazzi.speedandrpmdashboard.DigitalSpeedDashboard;

public class MapboxArActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. It is set by the constructor and cleared to null by
   * unbind(), and that null is how a repeated unbind is detected.
   */
  private MapboxArActivity target;

  /**
   * Binds against the activity's whole window instead of a caller-chosen root.
   */
  public MapboxArActivity_ViewBinding(MapboxArActivity target) {
    // The decor view is the window's root, so ids anywhere in the content view are found. This
    // needs setContentView to have run already, or the lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. Only source and its descendants are searched, so views outside
   * that subtree cannot be bound.
   */
  public MapboxArActivity_ViewBinding(MapboxArActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class. If the id is absent or the
    // view has another type, it throws an IllegalStateException whose message names the quoted
    // field. The first failing lookup stops all later fields from being assigned.
    target.arBtn = Utils.findRequiredViewAsType(source, R.id.ar_btn, "field 'arBtn'", FloatingActionButton.class);
    target.arVisionView = Utils.findRequiredViewAsType(source, R.id.mapbox_ar_view, "field 'arVisionView'", VisionArView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.instructionView = Utils.findRequiredViewAsType(source, R.id.instructionView, "field 'instructionView'", InstructionView.class);
    // Token overlay views (container, text and Lottie animation) come in from three separate ids,
    // and each must be present even if the overlay is hidden.
    target.overlayTokens = Utils.findRequiredViewAsType(source, R.id.overlay_tokens, "field 'overlayTokens'", LinearLayout.class);
    target.tokenText = Utils.findRequiredViewAsType(source, R.id.token_text, "field 'tokenText'", TextView.class);
    target.tokenAnim = Utils.findRequiredViewAsType(source, R.id.token_anim, "field 'tokenAnim'", LottieAnimationView.class);
    target.speedLimitText = Utils.findRequiredViewAsType(source, R.id.limit_text, "field 'speedLimitText'", TextView.class);
    target.speedHolder = Utils.findRequiredViewAsType(source, R.id.speed_holder, "field 'speedHolder'", RelativeLayout.class);
    target.speedText = Utils.findRequiredViewAsType(source, R.id.speed_text, "field 'speedText'", TextView.class);
    // The bottom bar must be a ConstraintLayout or a subclass of it. Any other layout class under
    // this id makes binding fail at the cast.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.overlay_report_bottom, "field 'bottomBar'", ConstraintLayout.class);
    target.bottomSearch = Utils.findRequiredViewAsType(source, R.id.bottom_search, "field 'bottomSearch'", ImageView.class);
    target.bottomExtaBtn = Utils.findRequiredViewAsType(source, R.id.bottom_extra_btn, "field 'bottomExtaBtn'", ImageView.class);
    target.bottomTextTop = Utils.findRequiredViewAsType(source, R.id.bottom_text_top, "field 'bottomTextTop'", TextView.class);
    target.bottomTextBottom = Utils.findRequiredViewAsType(source, R.id.bottom_text_bottom, "field 'bottomTextBottom'", TextView.class);
    // fabHolder is bound as a CardView container, separately from the individual fab_* buttons
    // that follow.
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
    // Report rows are all typed as LinearLayout. reportCheckpoint and reportSpeedtrap have no
    // matching fab_* field in this list, and fabMapIssue is bound after its report row rather than
    // with the other buttons.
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
    // Vote, chat and thank buttons are all FloatingActionButton. The up and down ids map to upBtn
    // and dwnBtn as named.
    target.upBtn = Utils.findRequiredViewAsType(source, R.id.up_btn, "field 'upBtn'", FloatingActionButton.class);
    target.dwnBtn = Utils.findRequiredViewAsType(source, R.id.down_btn, "field 'dwnBtn'", FloatingActionButton.class);
    target.chatBtn = Utils.findRequiredViewAsType(source, R.id.chat_btn, "field 'chatBtn'", FloatingActionButton.class);
    target.thankBtn = Utils.findRequiredViewAsType(source, R.id.thank_btn, "field 'thankBtn'", FloatingActionButton.class);
    target.thankBtnEth = Utils.findRequiredViewAsType(source, R.id.thank_btn_eth, "field 'thankBtnEth'", FloatingActionButton.class);
    target.reportType = Utils.findRequiredViewAsType(source, R.id.report_type, "field 'reportType'", TextView.class);
    target.reportTime = Utils.findRequiredViewAsType(source, R.id.report_time, "field 'reportTime'", TextView.class);
    target.reportPlot = Utils.findRequiredViewAsType(source, R.id.report_plot, "field 'reportPlot'", TextView.class);
    target.reportDist = Utils.findRequiredViewAsType(source, R.id.report_dist, "field 'reportDist'", TextView.class);
    target.reportConf = Utils.findRequiredViewAsType(source, R.id.report_confirmed, "field 'reportConf'", ImageView.class);
    target.audioHolder = Utils.findRequiredViewAsType(source, R.id.audio_holder, "field 'audioHolder'", RelativeLayout.class);
    // audioFade is looked up without a type check and receives a plain View, so any view class
    // under this id is accepted.
    target.audioFade = Utils.findRequiredView(source, R.id.audio_fade, "field 'audioFade'");
    target.audioControls = Utils.findRequiredViewAsType(source, R.id.audio_controls, "field 'audioControls'", LinearLayout.class);
    target.audioBack = Utils.findRequiredViewAsType(source, R.id.audio_back, "field 'audioBack'", ImageView.class);
    target.audioPlay = Utils.findRequiredViewAsType(source, R.id.audio_play, "field 'audioPlay'", ImageView.class);
    target.audioNext = Utils.findRequiredViewAsType(source, R.id.audio_next, "field 'audioNext'", ImageView.class);
    target.audioTitle = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'audioTitle'", TextView.class);
    target.audioImg = Utils.findRequiredViewAsType(source, R.id.audio_img, "field 'audioImg'", ImageView.class);
    // Sign detection and collision warning views are required like the rest, so a layout without
    // them cannot be bound.
    target.signDetected = Utils.findRequiredViewAsType(source, R.id.sign_detection, "field 'signDetected'", ImageView.class);
    target.collisionWarning = Utils.findRequiredViewAsType(source, R.id.ar_collision_warning, "field 'collisionWarning'", LinearLayout.class);
    target.rpmBar = Utils.findRequiredViewAsType(source, R.id.rpm_bar, "field 'rpmBar'", ProgressBar.class);
    // The gear and rpm readouts both use the DigitalSpeedDashboard widget class, under two
    // different ids.
    target.progGear = Utils.findRequiredViewAsType(source, R.id.prog_gear, "field 'progGear'", DigitalSpeedDashboard.class);
    target.progRpm = Utils.findRequiredViewAsType(source, R.id.prog_rpm, "field 'progRpm'", DigitalSpeedDashboard.class);
    // The OBD fields end the list. A layout missing obd_holder or any obd_* id makes binding fail,
    // whether or not that panel is ever shown.
    target.obdHolder = Utils.findRequiredViewAsType(source, R.id.obd_holder, "field 'obdHolder'", FrameLayout.class);
    target.obdRpm = Utils.findRequiredViewAsType(source, R.id.obd_rpm, "field 'obdRpm'", TextView.class);
    target.obdThrot = Utils.findRequiredViewAsType(source, R.id.obd_throt, "field 'obdThrot'", TextView.class);
    target.obdCoolant = Utils.findRequiredViewAsType(source, R.id.obd_coolant, "field 'obdCoolant'", TextView.class);
    target.obdAmbient = Utils.findRequiredViewAsType(source, R.id.obd_ambient, "field 'obdAmbient'", TextView.class);
    target.obdFault = Utils.findRequiredViewAsType(source, R.id.obd_fault, "field 'obdFault'", TextView.class);
  }

  /**
   * Releases the activity's view references so that they do not outlive the views. After this call
   * every bound field on the activity is null and must not be dereferenced.
   */
  @Override
  public void unbind() {
    MapboxArActivity target = this.target;
    // The field is read into a local first so that the null check catches a second call. The first
    // call clears this.target before it clears anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binder no longer holds the activity. The rest of the
    // method works through the local copy.
    this.target = null;

    // Each field assigned in the binding constructor is cleared here in the same order. A field
    // added to only one of the two lists would keep its view referenced after unbind.
    target.arBtn = null;
    target.arVisionView = null;
    target.mapView = null;
    target.instructionView = null;
    target.overlayTokens = null;
    target.tokenText = null;
    target.tokenAnim = null;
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
    target.thankBtnEth = null;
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
    target.rpmBar = null;
    target.progGear = null;
    target.progRpm = null;
    target.obdHolder = null;
    target.obdRpm = null;
    target.obdThrot = null;
    target.obdCoolant = null;
    target.obdAmbient = null;
    target.obdFault = null;
  }
}
