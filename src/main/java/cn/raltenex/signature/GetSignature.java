/*
 * Reads the first signing certificate of a named installed package through the PackageManager,
 * digests its bytes with the requested algorithm, and formats the result. The three public methods
 * share the private digest helper. Each turns that helper's null into an empty string.
 * signatureSHA1 and signatureKeyHash compute the same SHA-1 digest and differ only in hex versus
 * Base64 encoding.
 */
package cn.raltenex.signature;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of an installed package's signing certificate. MD5 and SHA1 are upper-case hex pairs
 * joined by ':' (as keytool prints them, e.g. "A1:B2:..."); KeyHash is the Base64 of the SHA-1
 * digest, without a line break. An unknown package gives "".
 */
public class GetSignature {

    public static String signatureMD5(Activity activity, String packageName) {
        byte[] digest = digest(activity, packageName, "MD5");
        // MD5 gives 16 bytes, so the hex form has 16 pairs and 15 colons, 47 characters in all.
        return digest == null ? "" : hex(digest);
    }

    public static String signatureSHA1(Activity activity, String packageName) {
        byte[] digest = digest(activity, packageName, "SHA-1");
        // SHA-1 gives 20 bytes, so the result is 20 pairs and 19 colons, 59 characters.
        return digest == null ? "" : hex(digest);
    }

    public static String signatureKeyHash(Activity activity, String packageName) {
        byte[] digest = digest(activity, packageName, "SHA-1");
        // The 20 digest bytes encode to 28 Base64 characters ending in one '='.
        return digest == null ? "" : Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * The digest of the package's first signing certificate, or null when the package is not
     * installed.
     */
    private static byte[] digest(Activity activity, String packageName, String algorithm) {
        try {
            // Only signatures[0] is digested, so a package signed by several certificates yields
            // the digest of the first.
            byte[] cert = activity.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            return MessageDigest.getInstance(algorithm).digest(cert);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            // MD5 and SHA-1 are always available.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The colon is written before every byte but the first, so the string never starts or
            // ends with a separator.
            if (sb.length() > 0) {
                sb.append(':');
            }
            // Masking with 0xff turns a negative byte into 0..255, so -1 prints as "FF" and is not
            // sign-extended; %02X pads 0x0A to "0A".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
