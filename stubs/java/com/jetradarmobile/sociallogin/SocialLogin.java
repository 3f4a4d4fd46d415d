// Stand-in for android-sociallogin (sign-in service, not served here): no social networks are set
// up here, so there is no sign-in result to handle.
package com.jetradarmobile.sociallogin;

import android.content.Intent;

public class SocialLogin {

    private static final SocialLogin INSTANCE = new SocialLogin();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static class Factory {
        public static SocialLogin getInstance() {
            return INSTANCE;
        }
    }
}
