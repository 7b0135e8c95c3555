// Stand-in for kobjects' Base64 (kSOAP2's helper): plain Base64 through java.util.Base64.
package org.kobjects.base64;

public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /** Whitespace and line breaks in the input are skipped. */
    public static byte[] decode(String string) {
        return java.util.Base64.getMimeDecoder().decode(string);
    }
}
