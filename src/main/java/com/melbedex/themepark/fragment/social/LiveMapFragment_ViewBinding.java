/*
 * Looks up each view the live map screen uses inside a given root view and writes it into the
 * matching field of a LiveMapFragment; unbind clears all of those fields again. The constructor
 * does every lookup at once, by resource id, and fails on the first id that is missing or whose
 * view is not of the expected class. The layout passed as source must therefore contain every
 * listed id. The instance holds the fragment until unbind, which may run only once; after it every
 * bound field is null, so fragment code that touches these views must run between binding and
 * unbinding.
 */
package com.melbedex.themepark.fragment.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melbedex.themepark.R;
import com.doctoror.particlesdrawable.ParticlesView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.services.android.navigation.ui.v5.instruction.InstructionView;

public class LiveMapFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null marks the bindings as cleared and makes a second
   * unbind fail.
   */
  private LiveMapFragment target;

  /**
   * Runs on the UI thread. source is the inflated root, and each lookup searches it by id. The
   * quoted text is the field description used in the failure message when an id is absent or its
   * view has another type.
   */
  @UiThread
  public LiveMapFragment_ViewBinding(LiveMapFragment target, View source) {
    this.target = target;

    // Field names and ids mostly match, but not everywhere: dwnBtn is down_btn, reportConf is
    // report_confirmed, bottomBar is overlay_report_bottom, speedLimitText is limit_text and
    // particlesView is particles. To trace a view to the layout, search by the id rather than the
    // field name.
    target.arBtn = Utils.findRequiredViewAsType(source, R.id.ar_btn, "field 'arBtn'", FloatingActionButton.class);
    target.locBtn = Utils.findRequiredViewAsType(source, R.id.loc_btn, "field 'locBtn'", FloatingActionButton.class);
    // fabHolder is a CardView, not a button; requesting any other class here would fail at bind
    // time.
    target.fabHolder = Utils.findRequiredViewAsType(source, R.id.fab_holder, "field 'fabHolder'", CardView.class);
    // Report category buttons, all FloatingActionButton. The order of the lookups does not matter,
    // but every id must exist in the layout.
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
    // Report rows are LinearLayouts and pair by name with the category buttons above. Their ids
    // follow the form category_report, though redcam_report and speed_trap_report are spelled
    // differently from their fields. The checkpoint and speed trap rows have no matching button
    // among these bindings, and the gas price and chat buttons have no row.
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
    // Detail card for one report: the holder, its icon, vote, chat and thank buttons, then text
    // fields for type, time, plot and distance, plus a confirmation image.
    target.reportHolder = Utils.findRequiredViewAsType(source, R.id.report_holder, "field 'reportHolder'", RelativeLayout.class);
    target.reportIcon = Utils.findRequiredViewAsType(source, R.id.report_icon, "field 'reportIcon'", ImageView.class);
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
    // Speed readout and its holder, bound separately from speedLimitText further down.
    target.speedHolder = Utils.findRequiredViewAsType(source, R.id.speed_holder, "field 'speedHolder'", RelativeLayout.class);
    target.speedText = Utils.findRequiredViewAsType(source, R.id.speed_text, "field 'speedText'", TextView.class);
    // bottomBar maps to overlay_report_bottom, a ConstraintLayout that holds the search icon, the
    // extra button and two text lines.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.overlay_report_bottom, "field 'bottomBar'", ConstraintLayout.class);
    target.bottomSearch = Utils.findRequiredViewAsType(source, R.id.bottom_search, "field 'bottomSearch'", ImageView.class);
    target.bottomExtaBtn = Utils.findRequiredViewAsType(source, R.id.bottom_extra_btn, "field 'bottomExtaBtn'", ImageView.class);
    target.bottomTextTop = Utils.findRequiredViewAsType(source, R.id.bottom_text_top, "field 'bottomTextTop'", TextView.class);
    target.bottomTextBottom = Utils.findRequiredViewAsType(source, R.id.bottom_text_bottom, "field 'bottomTextBottom'", TextView.class);
    // Ad panel: holder, image, title and message.
    target.adHolder = Utils.findRequiredViewAsType(source, R.id.ad_holder, "field 'adHolder'", RelativeLayout.class);
    target.adImg = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'adImg'", ImageView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
    target.adMsg = Utils.findRequiredViewAsType(source, R.id.ad_msg, "field 'adMsg'", TextView.class);
    target.infoBtn = Utils.findRequiredViewAsType(source, R.id.info_btn, "field 'infoBtn'", FloatingActionButton.class);
    target.navBtn = Utils.findRequiredViewAsType(source, R.id.nav_btn, "field 'navBtn'", FloatingActionButton.class);
    // fabRequestHolder is a ConstraintLayout, separate from the CardView fabHolder above.
    target.fabRequestHolder = Utils.findRequiredViewAsType(source, R.id.fab_request_holder, "field 'fabRequestHolder'", ConstraintLayout.class);
    target.requestBtn = Utils.findRequiredViewAsType(source, R.id.request_btn, "field 'requestBtn'", FloatingActionButton.class);
    target.reportBtn = Utils.findRequiredViewAsType(source, R.id.report_btn, "field 'reportBtn'", FloatingActionButton.class);
    // Mapbox navigation InstructionView. The layout must declare this exact class, or binding
    // fails.
    target.instructionView = Utils.findRequiredViewAsType(source, R.id.instructionView, "field 'instructionView'", InstructionView.class);
    // Audio panel that SpotifyConnectionListener reads and writes. It toggles audioHolder's
    // visibility, writes track text to audioTitle, sizes audioImg to the holder's height and tints
    // the back, play and next icons.
    target.audioHolder = Utils.findRequiredViewAsType(source, R.id.audio_holder, "field 'audioHolder'", RelativeLayout.class);
    // audioFade uses the untyped lookup, so any View with this id binds without a type check.
    target.audioFade = Utils.findRequiredView(source, R.id.audio_fade, "field 'audioFade'");
    target.audioControls = Utils.findRequiredViewAsType(source, R.id.audio_controls, "field 'audioControls'", LinearLayout.class);
    target.audioBack = Utils.findRequiredViewAsType(source, R.id.audio_back, "field 'audioBack'", ImageView.class);
    target.audioPlay = Utils.findRequiredViewAsType(source, R.id.audio_play, "field 'audioPlay'", ImageView.class);
    target.audioNext = Utils.findRequiredViewAsType(source, R.id.audio_next, "field 'audioNext'", ImageView.class);
    target.audioTitle = Utils.findRequiredViewAsType(source, R.id.audio_title, "field 'audioTitle'", TextView.class);
    target.audioImg = Utils.findRequiredViewAsType(source, R.id.audio_img, "field 'audioImg'", ImageView.class);
    // Token overlay with its text and Lottie animation view.
    target.overlayTokens = Utils.findRequiredViewAsType(source, R.id.overlay_tokens, "field 'overlayTokens'", LinearLayout.class);
    target.tokenText = Utils.findRequiredViewAsType(source, R.id.token_text, "field 'tokenText'", TextView.class);
    target.tokenAnim = Utils.findRequiredViewAsType(source, R.id.token_anim, "field 'tokenAnim'", LottieAnimationView.class);
    target.speedLimitText = Utils.findRequiredViewAsType(source, R.id.limit_text, "field 'speedLimitText'", TextView.class);
    // Binds to the id particles, and the view must be a ParticlesView.
    target.particlesView = Utils.findRequiredViewAsType(source, R.id.particles, "field 'particlesView'", ParticlesView.class);
  }

  /**
   * A subclass that overrides unbind must call this one, so the check and the clearing below still
   * run.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveMapFragment target = this.target;
    // A second call throws here rather than passing silently, because the target was already
    // dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // keeps the fragment reachable.
    this.target = null;

    // One null assignment for each of the 73 lookups in the constructor. A field added there needs
    // a matching line here; otherwise the fragment keeps that view after unbinding.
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
    // Report rows are cleared in the same order they were bound.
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
    target.speedHolder = null;
    target.speedText = null;
    target.bottomBar = null;
    target.bottomSearch = null;
    target.bottomExtaBtn = null;
    target.bottomTextTop = null;
    target.bottomTextBottom = null;
    target.adHolder = null;
    target.adImg = null;
    target.adTitle = null;
    target.adMsg = null;
    target.infoBtn = null;
    target.navBtn = null;
    target.fabRequestHolder = null;
    target.requestBtn = null;
    target.reportBtn = null;
    target.instructionView = null;
    // The audio panel views used by SpotifyConnectionListener are cleared as well; code that reads
    // them after unbind sees null.
    target.audioHolder = null;
    target.audioFade = null;
    target.audioControls = null;
    target.audioBack = null;
    target.audioPlay = null;
    target.audioNext = null;
    target.audioTitle = null;
    target.audioImg = null;
    target.overlayTokens = null;
    target.tokenText = null;
    target.tokenAnim = null;
    target.speedLimitText = null;
    // Last of the cleared fields; the order of clearing carries no meaning.
    target.particlesView = null;
  }
}
