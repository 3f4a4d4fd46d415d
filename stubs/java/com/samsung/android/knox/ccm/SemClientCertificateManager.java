// Stand-in for Samsung Knox's client certificate manager (device framework, not served here). It
// stands for a device without Knox: there is no default profile and no client certificate.
package com.samsung.android.knox.ccm;

public class SemClientCertificateManager {

    public SemClientCertificateManager() {
    }

    /**
     * The alias of the default client certificate; null, since this device has none.
     */
    public String getDefaultCertificateAlias() {
        return null;
    }

    /**
     * Whether the default certificate profile could be set; false without Knox.
     */
    public boolean setDefaultClientCertificateManagerProfile() {
        return false;
    }
}
