// Stand-in for the kobjects Base64 codec: hands encode/decode on to android.util.Base64 (NO_WRAP).
package org.kobjects.base64;

public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String encoded) {
        return android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
    }
}
