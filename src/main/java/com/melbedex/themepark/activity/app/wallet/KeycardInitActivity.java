/*
 * Collects a PIN, a PUK and a pairing code for a keycard and hands them back to the calling
 * activity as its result. The screen loads an animated GIF and binds its fields through
 * ButterKnife. Pressing Done either shows a toast naming the first empty field, or returns
 * RESULT_OK with the extras "pin", "puk" and "pairing" and closes.
 */
package com.melbedex.themepark.activity.app.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melbedex.themepark.R;

public class KeycardInitActivity extends AppCompatActivity {

    /*** DEFINE VIEWS ***/
    private Context mContext;

    /*** DEFINE VIEW BINDINGS ***/
    @BindView(R.id.videoView)
    ImageView videoView;
    /**
     * The bound fields are package-private so that the view binding class can assign them
     * directly.
     */
    @BindView(R.id.status_pin)
    EditText statusPin;
    @BindView(R.id.status_puk)
    EditText statusPuk;
    @BindView(R.id.status_pairing)
    EditText statusPairing;
    @BindView(R.id.status_done)
    Button statusDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setStatusBarColor exists only from API 21. It is set before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keycard_init);

        /*** BIND VIEW OBJECTS ***/
        ButterKnife.bind(this);

        /*** INITIATE VIEWS ***/
        mContext = this;

        /*** SET VIEWS ***/
        Glide.with(this).asGif().load("https://i.imgur.com/o2X7Le5.gif").into(videoView);

        /*** SET LISTENERS ***/
        statusDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are checked in order (PIN, PUK, pairing), and only the first empty
                // one gets a toast. For example, a PIN of "1234" with an empty PUK and empty
                // pairing shows "Please enter a PUK". Only length is checked, not format.
                if (statusPin.getText().length() > 0) {
                    if (statusPuk.getText().length() > 0) {
                        if (statusPairing.getText().length() > 0) {

                            Intent data = new Intent();
                            data.putExtra("pin", statusPin.getText().toString());
                            data.putExtra("puk", statusPuk.getText().toString());
                            data.putExtra("pairing", statusPairing.getText().toString());

                            // Closing the screen any other way leaves the default cancelled result
                            // with no extras.
                            setResult(RESULT_OK, data);

                            finish();

                        } else {
                            Toast.makeText(mContext, "Please enter a pairing code", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Please enter a PUK", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "Please enter a pin", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

}
