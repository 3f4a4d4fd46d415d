/*
 * Binds the about fragment's text fields to views found in its inflated layout, and clears them
 * again on unbind.
 */
package com.melbedex.themepark.fragment.social;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbedex.themepark.R;

public class AboutSocialFragment_ViewBinding implements Unbinder {
    private AboutSocialFragment target;

    public AboutSocialFragment_ViewBinding(AboutSocialFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not a TextView, naming the field
        // in the message, so a layout change fails here rather than later.
        target.aboutId = Utils.findRequiredViewAsType(source, R.id.about_id, "field 'aboutId'", TextView.class);
        target.aboutEmail = Utils.findRequiredViewAsType(source, R.id.about_email, "field 'aboutEmail'", TextView.class);
        target.aboutTwitter = Utils.findRequiredViewAsType(source, R.id.about_twitter, "field 'aboutTwitter'", TextView.class);
        target.aboutFacebook = Utils.findRequiredViewAsType(source, R.id.about_facebook, "field 'aboutFacebook'", TextView.class);
        target.aboutPt = Utils.findRequiredViewAsType(source, R.id.about_pt, "field 'aboutPt'", TextView.class);
        target.aboutVersionText = Utils.findRequiredViewAsType(source, R.id.about_version_text, "field 'aboutVersionText'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutSocialFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields means a second unbind call hits the check above
        // and throws.
        this.target = null;

        // Nulling the fields drops the fragment's references to the views.
        target.aboutId = null;
        target.aboutEmail = null;
        target.aboutTwitter = null;
        target.aboutFacebook = null;
        target.aboutPt = null;
        target.aboutVersionText = null;
    }
}
