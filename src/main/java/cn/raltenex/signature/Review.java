/*
 * Three entry points, each passing the expected package name and signature string to Utils.Review
 * with a type code; the code picks which digest of the running app's signature is compared.
 */
package cn.raltenex.signature;

import android.app.Activity;

public class Review {

    public static final int SIGNATURE_MD5 = 1;
    public static final int SIGNATURE_SHA1 = 2;
    public static final int SIGNATURE_KEYHASH = 3;

    public static void MD5Review(Activity context, final String packages, final String md5) {
        Utils.Review(context,packages,md5,SIGNATURE_MD5);
    }

    public static void SHA1Review(Activity context, final String packages, final String sha1) {
        Utils.Review(context,packages,sha1,SIGNATURE_SHA1);
    }

    public static void KeyHashReview(Activity context, final String packages, final String keyhash) {
        Utils.Review(context,packages,keyhash,SIGNATURE_KEYHASH);
    }
}
