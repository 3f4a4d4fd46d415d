/*
 * Hosts a three-tab profile screen whose bottom navigation bar swaps Wallet, Settings and History
 * fragments into a single container. onCreate builds the action bar and the fragment manager and
 * then calls setUpTabs, which registers the tab listener and selects the stored tab so the first
 * fragment is shown. swapFragment keeps at most one fragment transaction on the back stack.
 * onActivityResult handles the Spotify auth result itself and passes every other result to the
 * social login factory and to the current wallet fragment's loginManager.
 */
package com.melbedex.themepark.activity.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melbedex.themepark.R;
import com.melbedex.themepark.activity.app.BaseActivity;
import com.melbedex.themepark.fragment.profile.HistoryFragment;
import com.melbedex.themepark.fragment.profile.SettingsFragment;
import com.melbedex.themepark.fragment.profile.WalletFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jetradarmobile.sociallogin.SocialLogin;
import com.pixplicity.easyprefs.library.Prefs;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationResponse;

public class ProfileActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to treat a result as the Spotify token response;
     * any other code goes to the social login handlers.
     */
    public static final int AUTH_TOKEN_REQUEST_CODE = 0x08;
    public static final int AUTH_CODE_REQUEST_CODE = 0x11;
    public static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
    private static final String REDIRECT_URI = "testschema://callback";
    /**
     * Shared layout buttons, looked up only so they can be hidden on this screen.
     */
    public FloatingActionButton filterFab, searchFab;
    /**
     * Latest Wallet instance, replaced each time the Wallet tab is selected or reselected;
     * onActivityResult forwards login results to it.
     */
    WalletFragment walletFragment;
    private RelativeLayout baseView;
    private Fragment currentFragment;
    private Context mContext;
    private BottomNavigationBar bottomNavigationBar;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Tab index applied by setUpTabs and updated by both tab callbacks.
     */
    private int selectedTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content comes from the attractions holder layout, which must contain base_view, the
        // bottom bar, both buttons and frame_container.
        setContentView(R.layout.fragment_attractions_holder);
        baseView = findViewById(R.id.base_view);
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        filterFab = findViewById(R.id.fab);
        searchFab = findViewById(R.id.search_fab);

        mContext = this;
        // Add back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.card_accent_color)));
        getSupportActionBar().setTitle("Profile");


        // The two buttons in the shared layout are not used here, so they are hidden.
        filterFab.hide();
        searchFab.hide();
        // First initialise fragmentManager, fragmentTransaction then bottom navigation bar items
        fragmentManager = getSupportFragmentManager();
        // swapFragment starts its own transaction each time, so this one is replaced before any
        // commit.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.disallowAddToBackStack();
        // Runs last because the tab listener calls swapFragment, which needs fragmentManager set.
        setUpTabs();
    }

    private void setUpTabs() {
        // Items are added in order Wallet, Settings, History, so their positions 0, 1 and 2 are
        // the values the listener matches.
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setBarBackgroundColor(R.color.colorPrimaryDark)
                .addItem(new BottomNavigationItem(R.mipmap.ic_p_wallet, "Wallet")
                        .setActiveColor(ContextCompat.getColor(mContext, R.color.white_))
                )
                .addItem(new BottomNavigationItem(R.mipmap.ic_p_settings, "Settings")
                        .setActiveColor(ContextCompat.getColor(mContext, R.color.white_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_p_history, "History")
                        .setActiveColor(ContextCompat.getColor(mContext, R.color.white_)))
                .setFirstSelectedPosition(0)
                .initialise();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // A new fragment is created on each selection, so the previous tab's fragment
                // state is not kept.
                if (position == 0) {
                    // Instantiate the fragment
                     walletFragment = new WalletFragment();
                    swapFragment(walletFragment);

                } else if (position == 1) {
                    swapFragment(new SettingsFragment());

                } else if (position == 2) {
                    swapFragment(new HistoryFragment());

                }
                selectedTab = position;
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                // Reselection does the same as selection and rebuilds the tab's fragment, so
                // tapping the current tab gives it a fresh instance.
                if (position == 0) {
                    walletFragment = new WalletFragment();
                    swapFragment(walletFragment);

                } else if (position == 1) {
                    swapFragment(new SettingsFragment());

                } else if (position == 2) {
                    swapFragment(new HistoryFragment());

                }
                selectedTab = position;
            }
        });
        // No fragment is added anywhere else, so this call puts the first one on screen through
        // the listener; with selectedTab at 0 both callbacks take the Wallet branch, so it makes
        // no difference which one fires.
        bottomNavigationBar.selectTab(selectedTab);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes the screen in the same way as Back.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity instead of popping the single back stack entry from
        // swapFragment, which would undo the last replace and leave the container empty.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * popBackStack drops the entry left by the last swap before the new replace is committed with
     * addToBackStack, so the stack holds one entry at most. An IllegalStateException from the
     * commit is caught, and in that case the fragment is not shown and currentFragment keeps its
     * old value.
     */
    private void swapFragment(Fragment currentFragment) {
        try {
            fragmentManager.popBackStack();
            fragmentTransaction = fragmentManager.beginTransaction();
            // swap the currentFragment with new one based on user's choice
            fragmentTransaction.replace(R.id.frame_container, currentFragment).addToBackStack(null).commit();
            // The parameter shadows the field, so this. is needed to record the fragment now on
            // screen.
            this.currentFragment = currentFragment;
        } catch (IllegalStateException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only this request code is read as a Spotify response; only the TOKEN and ERROR types get
        // a message, and any other type falls through without one.
        if (requestCode == AUTH_TOKEN_REQUEST_CODE) {
            final AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, intent);
            switch (response.getType()) {
                // Response was successful and contains auth token
                case TOKEN: {
                    Toast.makeText(mContext,"Spotify is now connected!",Toast.LENGTH_LONG).show();

                    // The token is saved under the key spotify_token.
                    Prefs.putString("spotify_token",response.getAccessToken());
                    break;
                }
                case ERROR: {
                    Toast.makeText(mContext,"Error connecting Spotify",Toast.LENGTH_LONG).show();

                    Log.e("BULVRD", response.getError());
                    break;
                }
            }
        }else {
            // Each handler has its own try, so an exception in the social login factory still lets
            // the wallet fragment receive the result.
            try {
                SocialLogin.Factory.getInstance().onActivityResult(requestCode, resultCode, intent);

            } catch (Exception e) {
            }

            try {
                // walletFragment is null until the Wallet tab has been shown once; it refers to
                // the latest instance, not to an earlier one that is gone.
                if (walletFragment != null) {
                    walletFragment.loginManager.onActivityResult(this,requestCode, resultCode, intent);

                }
            } catch (Exception e) {
            }
        }

    }
}
