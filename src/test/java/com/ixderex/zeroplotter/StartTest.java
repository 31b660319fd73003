package com.ixderex.zeroplotter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;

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

/** The start (launcher, splash with its count request, main screen) and the update offered there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private static final String UPDATE_INFO = "/app/Zero Plotter.txt";
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@Test
	public void splashLoadsTheCountThenOpensMainWithItsRows() throws Exception {
		Activity main = run.launch();
		run.waitFor("the count", () -> "15".equals(ParmUtil.nowTotalData));
		run.screenshot("main");
		assertTrue(main instanceof MainActivity);
		assertNotNull(main.findViewById(R.id.layout_ble));
		assertNotNull(main.findViewById(R.id.layout_language));
		assertNotNull(main.findViewById(R.id.layout_login));
	}

	@Test
	public void newerVersionOffersTheDownloadAndOpensTheInstaller() throws Exception {
		run.launch();
		run.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		run.screenshot("main-update-dialog", dialog.getWindow().getDecorView());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The download runs off the main thread, so the test polls until the installer's VIEW
		// intent has been started.
		run.waitFor("the installer", () -> installer() != null);
		Intent installer = installer();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals("com.ixderex.zeroplotter.fileprovider", installer.getData().getAuthority());
		try (InputStream in = run.top().getContentResolver().openInputStream(installer.getData())) {
			byte[] served = Files.readAllBytes(new File(ServerStandIn.DATA, "files/app/Zero Plotter.apk").toPath());
			// The content Uri must resolve through the file provider to bytes equal to the served
			// package file.
			assertArrayEquals(served, ServerStandIn.readAll(in));
		}
	}

	@Test
	public void noDialogWithoutANewerVersion() throws Exception {
		// With versionCode 1 the served version is not newer, so no update dialog should follow.
		run.server.override(UPDATE_INFO, "{\"versionCode\":1,\"versionName\":\"1.0\",\"cFunUpdate\":\"\",\"eFunUpdate\":\"\"}");
		try {
			run.launch();
			// Waits for both the update check flag and a loaded count, so the update reply has
			// been handled before its absence is checked.
			run.waitFor("the count", () -> ParmUtil.isCheckUpdate1 && !"0".equals(ParmUtil.nowTotalData));
			// An absence can't be polled for, so the test sleeps and drains the looper to let any
			// late dialog appear before asserting none.
			Thread.sleep(300);
			run.idle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			run.server.override(UPDATE_INFO, null);
		}
	}

	/**
	 * Peeks without removing the next started activity, so repeated polling by waitFor leaves the
	 * intent in place; anything other than a VIEW intent counts as no installer yet.
	 */
	private static Intent installer() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return started != null && Intent.ACTION_VIEW.equals(started.getAction()) ? started : null;
	}
}
