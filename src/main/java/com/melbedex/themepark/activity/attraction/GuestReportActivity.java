/*
 * A screen where a guest types a report and sends it from the action-bar menu. Opening it logs a
 * "Guest Report View" analytic event carrying whether the "user_in_park" preference is set. The
 * send item submits the entered text, thanks the user and goes back; the home item only goes back.
 */
package com.melbedex.themepark.activity.attraction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.api.Api;
import com.pixplicity.easyprefs.library.Prefs;

public class GuestReportActivity extends BaseActivity {

  @BindView(R.id.report_entry)
  EditText reportEntry;

  @BindView(R.id.report_add_img)
  Button reportAddImg;

  @BindView(R.id.report_img_preview)
  ImageView reportImgPreview;

  Context mContext;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;

    setContentView(R.layout.activity_guest_report);

    ButterKnife.bind(this);

    this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ab_color)));

    this.getSupportActionBar().setTitle("Notify");

    // The stored "id" preference is sent as the user id, and null is passed when it is absent.
    Api.sendAnalyticEvent("Guest Report View", Boolean.toString(Prefs.getBoolean("user_in_park", false)), Prefs.getString("id", null), System.currentTimeMillis());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_notify, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // An empty entry is sent as an empty string; nothing checks the text first.
    if (id == R.id.menu_send) {
      Api.sendNotifyReport(reportEntry.getText().toString());
      Toast.makeText(mContext, "Thanks for your report!", Toast.LENGTH_SHORT).show();

      this.onBackPressed();
    }
    if (id == android.R.id.home) {
      this.onBackPressed();
    }

    // Both handled items still fall through to the superclass, and its result is what this method
    // returns.
    return super.onOptionsItemSelected(item);
  }
}
