package com.melbedex.themepark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import com.samsung.android.coldwalletservice.core.CWWalletService;
import com.samsung.android.knox.ccm.KnoxKeyStoreProvider;
import com.samsung.android.sdk.coldwallet.ICWWallet;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Date;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import javax.security.auth.x500.X500Principal;

/**
 * Host: what a Samsung phone reports to the app, as installed on it. The app's package is signed
 * with its certificate; the Blockchain Keystore app is installed with its wallet service and its
 * screen (CWHomeActivity); Knox holds a client certificate.
 */
public final class SamsungDevice {

    static final String KEYSTORE_PACKAGE = "com.samsung.android.coldwalletservice";

    private SamsungDevice() {
    }

    @SuppressWarnings("deprecation")
    public static void setUp(Application app) throws Exception {
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setManufacturer("samsung");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());

        PackageInfo self = packages.getInternalMutablePackageInfo(app.getPackageName());
        self.signingInfo = new SigningInfo();
        shadowOf(self.signingInfo).setSignatures(new Signature[]{new Signature(signingCertificate())});

        PackageInfo keystore = new PackageInfo();
        keystore.packageName = KEYSTORE_PACKAGE;
        keystore.versionCode = 110100100;
        keystore.versionName = "1.1.01.001";
        keystore.applicationInfo = new ApplicationInfo();
        keystore.applicationInfo.packageName = KEYSTORE_PACKAGE;
        packages.installPackage(keystore);
        ComponentName service = new ComponentName(KEYSTORE_PACKAGE, KEYSTORE_PACKAGE + ".core.CWWalletService");
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(ICWWallet.class.getName()));
        Intent bind = new Intent(ICWWallet.class.getName()).setComponent(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                Robolectric.setupService(CWWalletService.class).onBind(bind));
        // its screen: the settings home (opened with the ICWWallet action), and the handler of its reset link
        ComponentName home = new ComponentName(KEYSTORE_PACKAGE, KEYSTORE_PACKAGE + ".ui.CWHomeActivity");
        packages.addActivityIfNotPresent(home);
        packages.addIntentFilterForActivity(home, new IntentFilter(ICWWallet.class.getName()));
        IntentFilter reset = new IntentFilter(Intent.ACTION_VIEW);
        reset.addCategory(Intent.CATEGORY_DEFAULT);
        reset.addDataScheme("coldwallet");
        reset.addDataAuthority("launch", null);
        packages.addIntentFilterForActivity(home, reset);

        if (Security.getProvider("KnoxStandIn") == null) {
            Security.addProvider(new KnoxKeyStoreProvider());
        }
    }

    /** The app's signing certificate, made for this install. */
    @SuppressWarnings("deprecation")
    private static byte[] signingCertificate() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
        certificate.setSerialNumber(BigInteger.ONE);
        certificate.setSubjectDN(new X500Principal("CN=Themepark"));
        certificate.setIssuerDN(new X500Principal("CN=Themepark"));
        certificate.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        certificate.setNotAfter(new Date(System.currentTimeMillis() + 365 * 86400000L));
        certificate.setPublicKey(keys.getPublic());
        certificate.setSignatureAlgorithm("SHA256withRSA");
        return certificate.generate(keys.getPrivate()).getEncoded();
    }

    /** Runs the main looper while the keystore, the backend and Parse answer, until done or 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The call's answer; the main looper runs meanwhile, as on a device (the keystore binds on it). */
    public static <T> T done(Future<T> call) throws Exception {
        await(call::isDone);
        return call.get();
    }
}
