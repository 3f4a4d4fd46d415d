/*
 * Connects the app to a Mastodon instance. A tap of the login button builds a client from the
 * instance field, registers an app with that instance, then exchanges the email and password for
 * an access token. Both requests run on a background thread, their results go into Prefs, and the
 * outcome is shown as a toast on the UI thread.
 */
package com.melbedex.themepark.activity.social;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.sys1yagi.mastodon4j.MastodonClient;
import com.sys1yagi.mastodon4j.api.Scope;
import com.sys1yagi.mastodon4j.api.entity.auth.AccessToken;
import com.sys1yagi.mastodon4j.api.entity.auth.AppRegistration;
import com.sys1yagi.mastodon4j.api.exception.Mastodon4jRequestException;
import com.sys1yagi.mastodon4j.api.method.Apps;

import okhttp3.OkHttpClient;

/**
 * Screen that takes an instance, an email and a password, registers an app with that instance and
 * logs in with the password, keeping the token.
 */
public class MastodonLoginActivity extends BaseActivity {

   /**
    * Set in onCreate and used by the toasts, which run inside lambdas nested in the click
    * listener.
    */
   private Context mContext;

   @BindView(R.id.prof_inst)
   EditText instUrl;

   @BindView(R.id.prof_email)
   EditText email;

   @BindView(R.id.prof_pass)
   EditText pass;

   @BindView(R.id.prof_login)
   Button login;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      mContext=this;

      setContentView( R.layout.activity_mastodon_login);

      // Must follow setContentView, because binding searches the inflated layout and each
      // @BindView field here is required.
      ButterKnife.bind(this);

      login.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // A new client, and below it a new app registration, is made on every tap from
            // whatever the instance field holds at that moment.
            MastodonClient client = new MastodonClient.Builder(instUrl.getText().toString(),
                    new OkHttpClient.Builder(),
                    new Gson()).build();

            Apps apps = new Apps(client);
            // The requests go over the network, so they run off the main thread.
            new Thread(() -> {
            try {
               AppRegistration appRegistration = apps.createApp(
                       "Sample-app",
                       "urn:ietf:wg:oauth:2.0:oob",
                       new Scope(Scope.Name.ALL),
                       "https://app.example"
               ).execute();
               // The registration is saved before the password request, so these four values
               // remain in Prefs even when login then fails.
               Prefs.putString("mastInstance",appRegistration.getInstanceName());

               Prefs.putString("mastClient",appRegistration.getClientId());

               Prefs.putString("mastSecret",appRegistration.getClientSecret());

               Prefs.putLong("mastId",appRegistration.getId());

               AccessToken accessToken = apps.postUserNameAndPassword(
                       appRegistration.getClientId(),
                       appRegistration.getClientSecret(),
                       new Scope(Scope.Name.ALL),
                       email.getText().toString(),
                       pass.getText().toString()
               ).execute();
               // Reached only when both requests succeed, so the token is the last value written.
               Prefs.putString("mastToken", accessToken.getAccessToken());

               runOnUiThread(() -> {
                  Toast.makeText(mContext, "Mastodon is now connected!", Toast.LENGTH_LONG).show();
                  finish();
               });
            } catch (Mastodon4jRequestException e) {
               // Failures are shown but the screen stays open, so the user can correct the fields
               // and tap again.
               runOnUiThread(() -> Toast.makeText(mContext, "Error connecting Mastodon", Toast.LENGTH_LONG).show());
            }
            }).start();
         }
      });
   }
}
