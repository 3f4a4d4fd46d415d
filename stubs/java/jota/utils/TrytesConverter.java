// Stand-in for the IOTA Java library "jota" (not served here): trytes to text, two trytes per
// character (first + 27 * second, alphabet "9A..Z").
package jota.utils;

public class TrytesConverter {

    private static final String TRYTE_ALPHABET = "9ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String toString(String inputTrytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 1 < inputTrytes.length(); i += 2) {
            int first = TRYTE_ALPHABET.indexOf(inputTrytes.charAt(i));
            int second = TRYTE_ALPHABET.indexOf(inputTrytes.charAt(i + 1));
            text.append((char) (first + second * 27));
        }
        return text.toString();
    }
}
