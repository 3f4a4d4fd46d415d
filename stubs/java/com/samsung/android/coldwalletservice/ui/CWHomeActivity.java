// Stand-in for the Blockchain Keystore device app's screen (package com.samsung.android.coldwalletservice,
// activity .ui.CWHomeActivity, a device app these machines lack): its settings home, opened by the kit's
// settings intent, and the handler of coldwallet://launch?action=reset, which resets the wallet to a new
// root seed. The host registers it as the keystore app's activity, as it does the service.
package com.samsung.android.coldwalletservice.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.android.coldwalletservice.core.CWWalletService;

public class CWHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        if (link != null && "coldwallet".equals(link.getScheme()) && "reset".equals(link.getQueryParameter("action"))) {
            CWWalletService.resetRootSeed();
            setResult(RESULT_OK);
            finish();
            return;
        }
        TextView home = new TextView(this);
        home.setText("Blockchain Keystore");
        setContentView(home);
    }
}
