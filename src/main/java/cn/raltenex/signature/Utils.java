/*
 * Compares an expected signature digest and package name against the running app and shows a long
 * toast for each mismatch. Review uses the type code to pick the digest kind and asks GetSignature
 * for that digest of the app's own package. On a mismatch it also logs the actual value, so the
 * correct string can be read from the log.
 */
package cn.raltenex.signature;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class Utils {

   public static void Review(Activity context,String packages,String signature,int signatureType){
        boolean md5flag = false;
        boolean sigflag = false;
        String signtype = "";
        switch (signatureType) {
            case Review.SIGNATURE_MD5:
                // The digest is always computed for the app's own package name, not the packages
                // argument, and signature must be non-null or equals throws.
                if (signature.equals(GetSignature.signatureMD5(context, context.getApplicationContext().getPackageName()))) {
                    md5flag = true;
                } else {
                    signtype = "MD5签名不正确";
                    Log.e("MD5", GetSignature.signatureMD5(context, context.getApplicationContext().getPackageName()));
                }
                break;
            case Review.SIGNATURE_SHA1:
                if (signature.equals(GetSignature.signatureSHA1(context, context.getApplicationContext().getPackageName()))) {
                    md5flag = true;
                } else {
                    signtype = "SHA1签名不正确";
                    Log.e("SHA1", GetSignature.signatureSHA1(context, context.getApplicationContext().getPackageName()));
                }
                break;
            case Review.SIGNATURE_KEYHASH:
                if (signature.equals(GetSignature.signatureKeyHash(context, context.getApplicationContext().getPackageName()))) {
                    md5flag = true;
                } else {
                    signtype = "KeyHash签名不正确";
                    Log.e("KeyHash", GetSignature.signatureKeyHash(context, context.getApplicationContext().getPackageName()));
                }
        }
        // The package check runs apart from the signature check, so both toasts can appear on one
        // call.
        if (packages.equals(context.getApplicationContext().getPackageName())) {
            sigflag = true;
        }

        // md5flag is set on a match for all three digest types, not only MD5.
        if (!md5flag) {
            Toast.makeText(context, signtype, Toast.LENGTH_LONG).show();
        }
        if (!sigflag) {
            Toast.makeText(context, "包名不正确", Toast.LENGTH_LONG).show();
        }
    }
}
