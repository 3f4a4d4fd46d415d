/*
 * Declares a screen with no behaviour of its own beyond what BaseActivity supplies.
 */
package com.melbedex.themepark.activity.social;

import com.melbedex.themepark.activity.app.BaseActivity;

public class RequestDetailsActivity extends BaseActivity {

}
