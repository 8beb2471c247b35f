/*
 * Drives the upgrade path against the shop test server. When the leading number of the config
 * value android_update_version is above the app's version, the main screen starts
 * SetVersionActivity, and its yes button downloads the file served from shop.filesDir to a fixed
 * external-storage path. That file is handed to the installer only if the package manager reports
 * it with the installed app's package and signatures; otherwise it is deleted.
 * CommonUtil.getVersion changes from 1 to the new version only on success.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.utils.CommonUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Upgrade prompt: a higher server version opens SetVersionActivity, which downloads, checks and installs. */
public class UpgradeTest extends AppTest {

    @Test
    public void higherVersionDownloadsSignedApkAndHandsItToInstaller() throws Exception {
        SetVersionActivity prompt = promptFromMain();
        assertEquals("发现新版本v2", text(prompt, R.id.mMsg));
        // The prompt opened from the main screen hides no, so it cannot be declined; the
        // hand-built prompt in the last test, with sign "0", can.
        assertEquals(View.GONE, prompt.findViewById(R.id.no).getVisibility());

        Signature own = new Signature(new byte[]{1, 2, 3});
        shadowOf(prompt.getPackageManager()).getInternalMutablePackageInfo("gc.meidui").signatures = new Signature[]{own};
        PackageInfo archive = new PackageInfo();
        archive.packageName = "gc.meidui";
        archive.signatures = new Signature[]{own};
        // Archive info is looked up by file path, so it is registered under apk(), where the
        // download lands; the matching package and signature let the check pass.
        shadowOf(prompt.getPackageManager()).setPackageArchiveInfo(apk().getPath(), archive);

        click(prompt, R.id.yes);
        // These reads come right after the click, so the download and the check have already run;
        // 100% is the last progress value.
        assertEquals("100%", text(prompt, R.id.tvProgress));
        assertTrue(prompt.isFinishing());
        Intent install = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk().getPath(), install.getData().getPath());
        // The saved file holds exactly the bytes promptFromMain put on the server, so it really
        // came over HTTP.
        assertEquals("APK", new String(Files.readAllBytes(apk().toPath()), StandardCharsets.UTF_8));
        assertEquals("2", CommonUtil.getVersion(prompt));
    }

    @Test
    public void archiveNotSignedLikeTheAppIsRefusedAndDeleted() throws Exception {
        SetVersionActivity prompt = promptFromMain();
        // No archive info is registered for the download, so the check fails: the mandatory prompt
        // closes, nothing is started and the file is removed.
        click(prompt, R.id.yes);
        assertTrue(prompt.isFinishing());
        assertNull(shadowOf(prompt).getNextStartedActivity());
        assertEquals("下载失败，稍后再试", toast());
        assertFalse(apk().exists());
        assertEquals("1", CommonUtil.getVersion(prompt));
    }

    /** Same version: no prompt. An optional prompt whose download fails stays open with both buttons enabled again; "no" closes it. */
    @Test
    public void sameVersionPromptsNothingAndNoClosesAnOptionalPrompt() throws Exception {
        // Version 1 equals the app's own, so the main screen starts nothing.
        shop.db.getJSONObject("config").put("android_update_version", "1/{host}/files/app.apk");
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent optional = new Intent(RuntimeEnvironment.getApplication(), SetVersionActivity.class)
                .putExtra("appV", 3).putExtra("sign", "0").putExtra("apk_url", shop.baseUrl());
        SetVersionActivity prompt = open(SetVersionActivity.class, optional);
        assertEquals("发现新版本v3", text(prompt, R.id.mMsg));
        click(prompt, R.id.yes);
        assertEquals("下载失败，稍后再试", toast());
        // An optional prompt stays open after a failed download instead of closing.
        assertFalse(prompt.isFinishing());
        assertTrue(prompt.findViewById(R.id.no).isClickable());
        assertTrue(prompt.findViewById(R.id.yes).isClickable());
        click(prompt, R.id.no);
        assertTrue(prompt.isFinishing());
        assertNull(shadowOf(prompt).getNextStartedActivity());
    }

    private static File apk() {
        // Both the archive-info registration and the assertions depend on this exact path.
        return new File(Environment.getExternalStorageDirectory() + "/meidui/meidui.apk");
    }

    private SetVersionActivity promptFromMain() throws Exception {
        // The config and the served file must be in place before main opens, because main checks
        // the version as it starts.
        shop.db.getJSONObject("config").put("android_update_version", "2/{host}/files/app.apk");
        Files.write(new File(shop.filesDir, "app.apk").toPath(), "APK".getBytes(StandardCharsets.UTF_8));
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        return follow(main, SetVersionActivity.class);
    }
}
