// Stand-in for the IOTA Java library "jota" (not served here): a transaction's message trytes.
package jota.model;

public class Transaction {

    private String signatureFragments;

    public String getSignatureFragments() {
        return signatureFragments;
    }
}
