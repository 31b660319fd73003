package com.ixderex.zeroplotter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.ixderex.standin.ServerStandIn;
import com.ixderex.util.ParmUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Update tab. Home's update check (update.txt) puts a badge on the tab when a newer
 * version is out; the tab's bt_update then offers it and DownloadTask downloads it and opens the
 * installer. Without one it says the app is up to date.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTabTest {
	/**
	 * Path of Home's update reply; MAIN_CHECK below is the main screen's, checked separately at
	 * startup.
	 */
	private static final String HOME_CHECK = "/app/files/update.txt";
	private static final String MAIN_CHECK = "/app/Zero Plotter.txt";
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@Test
	public void newerVersionShowsTheBadgeAndTheTabDownloadsIt() throws Exception {
		run.launch();
		Activity classify = run.loggedIn("fay", "secret");
		// The badge is drawn only after Home's asynchronous check sets isNeedUpdate, so the test
		// waits for that flag first.
		run.waitFor("Home's update check", () -> ParmUtil.isNeedUpdate);
		assertTrue(badgeShown(classify));
		classify.findViewById(R.id.id_tab_update).performClick();
		run.idle();
		run.screenshot("update-tab");
		classify.findViewById(R.id.bt_update).performClick();
		run.idle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		run.screenshot("update-tab-offer", offer.getWindow().getDecorView());
		assertEquals(classify.getString(R.string.show_state63) + " V:1.1", shadowOf(offer).getTitle().toString());
		assertEquals("Fixes a cutting problem\n\nAdds new models\n\n", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		run.waitFor("the installer", () -> installer() != null);
		Intent installer = installer();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("com.ixderex.zeroplotter.fileprovider", installer.getData().getAuthority());
		try (InputStream in = classify.getContentResolver().openInputStream(installer.getData())) {
			// Compares the bytes the provider Uri yields with the served package, proving the
			// whole file was downloaded.
			byte[] served = Files.readAllBytes(new File(ServerStandIn.DATA, "files/app/plotter/Zero Plotter.apk").toPath());
			assertArrayEquals(served, ServerStandIn.readAll(in));
		}
	}

	@Test
	public void upToDateSaysSoWithoutABadge() throws Exception {
		String current = "{\"versionCode\":1,\"versionName\":\"1.0\",\"cFunUpdate\":\"\",\"eFunUpdate\":\"\"}";
		run.server.override(HOME_CHECK, current);
		// Both checks are overridden, because the main screen's own check would otherwise show its
		// update dialog and fail the assertNull below.
		run.server.override(MAIN_CHECK, current);
		try {
			run.launch();
			Activity classify = run.loggedIn("gus", "secret");
			// versionName becomes 1.0 only once Home's check has read the overridden reply, so the
			// badge assertion follows the check.
			run.waitFor("Home's update check", () -> "1.0".equals(ParmUtil.versionName));
			run.idle();
			assertFalse(badgeShown(classify));
			classify.findViewById(R.id.id_tab_update).performClick();
			run.idle();
			classify.findViewById(R.id.bt_update).performClick();
			run.idle();
			assertEquals(classify.getString(R.string.show_state110), ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			run.server.override(HOME_CHECK, null);
			run.server.override(MAIN_CHECK, null);
		}
	}

	/** Whether the Update tab's icon is drawn with its red badge. */
	private static boolean badgeShown(Activity classify) {
		// The icon must already be laid out; a zero width or height would make createBitmap throw.
		View icon = classify.findViewById(R.id.id_tab_update_img);
		Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		icon.draw(new Canvas(bitmap));
		// Scans every pixel for an exact opaque red, so a 48 x 48 icon checks up to 2304 pixels
		// and stops at the first match; an antialiased badge with no pure red pixel would read as
		// absent.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) == Color.RED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Peeks rather than consumes, so polling does not remove the installer intent before the test
	 * reads it.
	 */
	private static Intent installer() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return started != null && Intent.ACTION_VIEW.equals(started.getAction()) ? started : null;
	}
}
