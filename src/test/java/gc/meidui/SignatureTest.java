/*
 * Runs Review's three checks in a Robolectric activity whose package manager reports one planted
 * certificate for gc.meidui, so every digest the checks compute comes from it. Toast counts add up
 * across the method: the silent baseline must come first, and each later count includes the
 * earlier toasts.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;

import cn.raltenex.signature.Review;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The signature library: the running app's certificate digest and package name checked, each mismatch toasted. */
public class SignatureTest extends AppTest {

    private static final String MD5 = "35:07:B0:37:D2:B5:8E:EC:67:16:1C:1D:7A:21:09:7B";
    private static final String SHA1 = "C4:97:8C:DD:AF:AF:0C:32:CD:F2:C8:86:35:67:7D:DA:FB:D7:06:0E";
    private static final String KEY_HASH = "xJeM3a+vDDLN8siGNWd92vvXBg4=";

    /** The right digest and package stay silent; a wrong digest, a wrong package or both toast once each. */
    @Test
    public void reviewsToastEachMismatch() {
        Activity screen = open(PublishEvaluationActivity.class);
        // Must happen before any Review call; MD5, SHA1 and KEY_HASH are what this one certificate
        // is expected to yield.
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo("gc.meidui").signatures =
                new Signature[]{new Signature("308201026d65696475692074657374206365727469666963617465")};

        Review.MD5Review(screen, "gc.meidui", MD5);
        Review.SHA1Review(screen, "gc.meidui", SHA1);
        Review.KeyHashReview(screen, "gc.meidui", KEY_HASH);
        assertEquals(0, ShadowToast.shownToastCount());

        // A lower-case copy of the right MD5 still toasts, so the comparison is case-sensitive.
        Review.MD5Review(screen, "gc.meidui", MD5.toLowerCase());
        assertEquals("MD5签名不正确", toast());
        Review.SHA1Review(screen, "gc.other", SHA1);
        assertEquals("包名不正确", toast());
        assertEquals(2, ShadowToast.shownToastCount());
        // Wrong package and wrong key hash together add two toasts, taking the count from 2 to 4;
        // toast() then reads the package message.
        Review.KeyHashReview(screen, "gc.other", SHA1);
        assertEquals(4, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("KeyHash签名不正确"));
        assertEquals("包名不正确", toast());
    }
}
