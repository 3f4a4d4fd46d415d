// Stand-in for the keystore a Knox device's framework registers as "KnoxAndroidKeyStore" (not on
// these machines). It holds the device's client certificate: an RSA key made on first load, with a
// chain of three certificates (device, intermediate, root), each signed by the next. A host that
// stands for a Knox device registers it with Security.addProvider.
package com.samsung.android.knox.ccm;

import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;

/**
 * This stub makes its keys in memory: on the first load, provision() builds three fresh RSA key
 * pairs and their certificates and keeps them only in static fields, so each process gets a new
 * key and chain, whereas a Knox device keeps its installed client certificate across restarts.
 * Every method that would write, delete or store an entry throws UnsupportedOperationException.
 */
public class KnoxKeyStoreProvider extends Provider {

    static final String TYPE = "KnoxAndroidKeyStore";
    private static final String ALIAS = "knox_default_client_cert";

    private static PrivateKey key;
    private static X509Certificate[] chain;

    public KnoxKeyStoreProvider() {
        super("KnoxStandIn", "1.0", "Knox client certificate keystore stand-in");
        put("KeyStore." + TYPE, Spi.class.getName());
    }

    private static synchronized void provision() throws Exception {
        if (chain != null) {
            return;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair root = generator.generateKeyPair();
        KeyPair intermediate = generator.generateKeyPair();
        KeyPair device = generator.generateKeyPair();
        X509Certificate rootCert = certificate("CN=Knox Root", root, "CN=Knox Root", root.getPrivate());
        X509Certificate intermediateCert = certificate("CN=Knox Intermediate", intermediate, "CN=Knox Root", root.getPrivate());
        X509Certificate deviceCert = certificate("CN=Knox Device", device, "CN=Knox Intermediate", intermediate.getPrivate());
        key = device.getPrivate();
        chain = new X509Certificate[]{deviceCert, intermediateCert, rootCert};
    }

    @SuppressWarnings("deprecation")
    private static X509Certificate certificate(String subject, KeyPair keys, String issuer, PrivateKey issuerKey) throws Exception {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setSubjectDN(new X500Principal(subject));
        generator.setIssuerDN(new X500Principal(issuer));
        generator.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 365 * 86400000L));
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        return generator.generate(issuerKey);
    }

    /** The keystore: one private-key entry, the default client certificate. */
    public static class Spi extends KeyStoreSpi {

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            try {
                provision();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return engineContainsAlias(alias) ? new KeyStore.PrivateKeyEntry(key, chain) : null;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return engineContainsAlias(alias) ? key : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return engineContainsAlias(alias) ? chain.clone() : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return engineContainsAlias(alias) ? chain[0] : null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return engineContainsAlias(alias) ? chain[0].getNotBefore() : null;
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(chain == null ? Collections.<String>emptyList() : Collections.singletonList(ALIAS));
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return chain != null && ALIAS.equals(alias);
        }

        @Override
        public int engineSize() {
            return chain == null ? 0 : 1;
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return chain != null && chain[0].equals(cert) ? ALIAS : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("the client certificate is provisioned by Knox");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("the client certificate is provisioned by Knox");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("the client certificate is provisioned by Knox");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException("the client certificate is provisioned by Knox");
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the client certificate stays in Knox");
        }
    }
}
