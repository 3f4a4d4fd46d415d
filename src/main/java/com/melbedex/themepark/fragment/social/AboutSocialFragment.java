/*
 * Shows an about screen: a version label, the signed-in Parse user's object id, and four rows that
 * open mail or web links. ButterKnife binds the views in onCreateView. onViewCreated then fills
 * the text and attaches click handlers, so it relies on the bound fields being set first. The id
 * row gets handlers only when a user is signed in, and both its tap and its long press copy the id
 * through copyId.
 */
package com.melbedex.themepark.fragment.social;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;
import com.melbedex.themepark.fragment.BaseFragment;
import com.melbedex.themepark.utils.Utils;
import com.parse.ParseUser;

public class AboutSocialFragment extends BaseFragment {

    @BindView(R.id.about_id)
    TextView aboutId;
    @BindView(R.id.about_email)
    TextView aboutEmail;
    @BindView(R.id.about_twitter)
    TextView aboutTwitter;
    @BindView(R.id.about_facebook)
    TextView aboutFacebook;
    @BindView(R.id.about_pt)
    TextView aboutPt;
    @BindView(R.id.about_version_text)
    TextView aboutVersionText;
    /**
     * Stays empty when no user is signed in; otherwise it is set in onViewCreated and read by
     * copyId.
     */
    String userId = "";
    /**
     * Host context captured in onCreate and handed to the link helper by the click handlers.
     */
    Context mContext;
    View view;

    public static AboutSocialFragment newInstance() {
        return new AboutSocialFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about_social, container, false);
        // Fills the @BindView fields through the generated binding class; onViewCreated
        // dereferences them, so this must run before the view is returned.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        aboutVersionText.setText("1.1.14-blvrd");

        // Without a signed-in user the id row keeps its layout text and gets no handlers, so
        // nothing can be copied.
        if (ParseUser.getCurrentUser() != null) {
            userId = ParseUser.getCurrentUser().getObjectId();
            aboutId.setText("ID: " + userId);
            aboutId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyId();
                }
            });
            aboutId.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyId();
                    // Consumed, so the release does not also copy through the click handler.
                    return true;
                }
            });
        }


        aboutEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // SENDTO with a mailto URI targets mail apps rather than any app that can share
                // content.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:team@parkapp.example"));
                startActivity(intent);
            }
        });

        aboutTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.urlIntent(mContext, "https://twitter.com/example");
            }
        });

        aboutFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.urlIntent(mContext, "https://parkapp.example/advertise/index.html");
            }
        });

        aboutPt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.urlIntent(mContext, "https://parkapp.example/");
            }
        });

    }

    private void copyId() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The id serves as both the clip label and the clip text.
        ClipData clip = ClipData.newPlainText(userId, userId);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "Copied ID to clipboard", Toast.LENGTH_SHORT).show();
    }

}
