// Stand-in for Samsung Knox's client certificate manager (device framework, not served here). It
// answers from the device's "KnoxAndroidKeyStore" (KnoxKeyStoreProvider): a device without Knox has
// no such keystore, so no default profile and no client certificate.
package com.samsung.android.knox.ccm;

import java.security.KeyStore;
import java.security.Security;
import java.util.Enumeration;

public class SemClientCertificateManager {

    public SemClientCertificateManager() {
    }

    /**
     * The alias of the default client certificate; null when the device has none.
     */
    public String getDefaultCertificateAlias() {
        if (!setDefaultClientCertificateManagerProfile()) {
            return null;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(KnoxKeyStoreProvider.TYPE);
            keyStore.load(null);
            Enumeration<String> aliases = keyStore.aliases();
            return aliases.hasMoreElements() ? aliases.nextElement() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether the default certificate profile could be set: only on a device with the Knox keystore.
     */
    public boolean setDefaultClientCertificateManagerProfile() {
        return Security.getProviders("KeyStore." + KnoxKeyStoreProvider.TYPE) != null;
    }
}
