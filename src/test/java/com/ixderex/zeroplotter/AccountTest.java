package com.ixderex.zeroplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.encoding.QRCodeEncoder;
import com.ixderex.standin.AccountApi;
import com.ixderex.standin.ServerStandIn;
import com.ixderex.util.MyDatabaseHelper;
import com.ixderex.util.ParmUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account: log in, the server line, the saved login, the language, and the Me tab's rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@Test
	public void logInChecksTheFieldsAndThePasswordThenOpensTheTabHost() throws Exception {
		AccountApi.register("ann", "secret1");
		Activity login = openLogin();
		login.findViewById(R.id.login_login).performClick();
		// With both fields empty, the login stops at this toast.
		assertEquals(login.getString(R.string.show_state43), ShadowToast.getTextOfLatestToast());

		type(login, "ann", "wrong");
		login.findViewById(R.id.login_login).performClick();
		// The refusal arrives from a worker thread, so the test polls until its toast appears; the
		// login screen stays open.
		run.waitFor("the refusal", () -> login.getString(R.string.show_state05).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		// The server cannot be reached: the login says so and closes its progress dialog.
		String port = System.getProperty("http.proxyPort");
		// A port bound to 0 and then closed by the try has nothing listening, so with
		// http.proxyPort pointing there the login request cannot connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			login.findViewById(R.id.login_login).performClick();
			run.waitFor("the failure", () -> login.getString(R.string.show_state44).equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}

		type(login, "ann", "secret1");
		run.screenshot("login");
		Activity classify = submit(login);
		// The tab host shows a progress dialog while the categories load; the screenshot waits for
		// it to close.
		run.waitFor("the categories", () -> !ShadowDialog.getLatestDialog().isShowing());
		run.screenshot("classify-home");
		assertTrue(((ClassifyActivity) classify).getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof HomeFragment);
		assertEquals("ann", pref("user"));
		assertEquals("secret1", pref("pass"));
		// The token in memory is also saved, and a new account starts with no usable cuts.
		assertEquals(ParmUtil.nowtoken, pref("token"));
		assertEquals(0, ParmUtil.usableNum);
	}

	@Test
	public void lineTwoSendsTheAccountCallsToTheCnHost() throws Exception {
		AccountApi.register("ben", "secret2");
		Activity login = openLogin();
		((Spinner) login.findViewById(R.id.spn_down_arrow)).setSelection(1);
		run.idle();
		assertEquals("1", pref("line"));
		type(login, "ben", "secret2");
		submit(login);
		// hostOf reports which host served each named call, so both account calls went through the
		// second line.
		assertEquals("cn.service-one.example", run.server.hostOf("timesLogin"));
		assertEquals("cn.service-one.example", run.server.hostOf("account"));
	}

	@Test
	public void clearSavedLoginEmptiesTheFieldsPrefsAndRecords() throws Exception {
		AccountApi.register("cat", "secret3");
		logIn("cat", "secret3");
		File files = run.top().getFilesDir();
		// Record files that confirming the clear must delete.
		for (String name : new String[] {"statistics", "history", "cut_time"}) {
			assertTrue(new File(files, name).createNewFile());
		}
		Activity login = openLogin();
		assertEquals("cat", text(login, R.id.logined_user));

		login.findViewById(R.id.bt_login_clean).performClick();
		// The positive button cancels, so the saved password stays.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("secret3", pref("pass"));
		login.findViewById(R.id.bt_login_clean).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Idling lays out the dialog; otherwise its width would be zero and screenshot would draw
		// a 1x1 bitmap.
		run.idle();
		run.screenshot("login-clear-dialog", dialog.getWindow().getDecorView());
		// The negative button confirms: the fields, the saved user and password, and the three
		// files are cleared.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertEquals("", text(login, R.id.logined_user));
		assertEquals("", text(login, R.id.logined_pass));
		// getString falls back to null only for a missing key, so "" shows the value was written
		// as empty, not removed.
		assertEquals("", login.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", null));
		assertEquals("", login.getSharedPreferences("pass", Context.MODE_PRIVATE).getString("pass", null));
		assertFalse(new File(files, "statistics").exists() || new File(files, "history").exists() || new File(files, "cut_time").exists());
	}

	@Test
	public void languageChoiceIsStoredAndTheScreenRestartsInIt() throws Exception {
		run.launch().findViewById(R.id.layout_language).performClick();
		Activity language = run.next();
		ListView list = language.findViewById(R.id.language_lv);
		// The first row stores language "1" in preferences and "zh" as lgState in the database,
		// then restarts the screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("1", pref("language"));
		try (Cursor cursor = new MyDatabaseHelper(language).query()) {
			assertTrue(cursor.moveToFirst());
			assertEquals("zh", cursor.getString(cursor.getColumnIndex("lgState")));
		}
		// The restart starts a new LanguageSettingActivity, opened here, whose configuration
		// carries the chosen locale.
		Activity restarted = run.next();
		run.screenshot("language-restarted");
		assertTrue(restarted instanceof LanguageSettingActivity);
		assertEquals(Locale.SIMPLIFIED_CHINESE, restarted.getResources().getConfiguration().getLocales().get(0));
	}

	@Test
	public void meShowsTheAccountItsBalanceAndTheTotal() throws Exception {
		// The Me tab asks for the account again (2012): what it shows must hold after that reply.
		AccountApi.register("dan", "secret4");
		Activity me = openMe("dan", "secret4");
		// A fixed pause rather than waitFor: nothing changes on screen to wait for, only a later
		// reply after which the rows must still hold.
		Thread.sleep(300);
		run.idle();
		run.screenshot("classify-me");
		assertEquals("dan", text(me, R.id.tv_account));
		assertEquals(me.getString(R.string.usable) + "0" + me.getString(R.string.show_state46), text(me, R.id.tv_usable));
		assertEquals(me.getString(R.string.total_data) + "15", text(me, R.id.tv_all_num));
	}

	@Test
	public void rechargeWithATypedOrScannedKeyAddsItsCountOnce() throws Exception {
		AccountApi.register("eve", "secret5");
		AccountApi.addKey("KEY-TYPED-5", 5);
		AccountApi.addKey("KEY-SCANNED-2", 2);
		openMe("eve", "secret5").findViewById(R.id.layout_recharge).performClick();
		Activity recharge = run.next();
		recharge.findViewById(R.id.bt_ok).performClick();
		// An empty key gives this toast.
		assertEquals(recharge.getString(R.string.show_state59), ShadowToast.getTextOfLatestToast());

		((EditText) recharge.findViewById(R.id.ed_recharge_code)).setText("KEY-TYPED-5");
		// useKey waits for the success toast and an emptied field; a key worth 5 leaves 5 usable.
		useKey(recharge);
		assertEquals("5", ParmUtil.nowUsable);
		((EditText) recharge.findViewById(R.id.ed_recharge_code)).setText("KEY-TYPED-5");
		recharge.findViewById(R.id.bt_ok).performClick();
		// The used key goes back to the server, which refuses it; the test waits for the progress
		// dialog to close before reading the toast.
		run.waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("The key does not exist or has been used", ShadowToast.getTextOfLatestToast());

		// Camera and storage permissions are granted so the scan screen can open, and it is given
		// a QR code of the second key.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		CaptureActivity.setFrame(new QRCodeEncoder(recharge, 400, "KEY-SCANNED-2").encodeAsBitmap());
		recharge.findViewById(R.id.bt_scan).performClick();
		run.next();
		// back() closes the finished scanner, hands its result to the recharge screen and resumes
		// it, which fills the code field.
		run.back();
		assertEquals("KEY-SCANNED-2", text(recharge, R.id.ed_recharge_code));
		run.screenshot("recharge");
		useKey(recharge);

		recharge.findViewById(R.id.LinearLayout_back).performClick();
		Activity me = run.next();
		// Back on Me, the balance is 5 + 2 = 7 once the refreshed account arrives.
		run.waitFor("the balance", () -> text(me, R.id.tv_usable).contains("7"));
		assertEquals(me.getString(R.string.usable) + "7" + me.getString(R.string.show_state46), text(me, R.id.tv_usable));
	}

	@Test
	public void changePasswordChecksTheRepeatThenNeedsTheNewOne() throws Exception {
		AccountApi.register("fay", "old-pass");
		openMe("fay", "old-pass").findViewById(R.id.layout_change_password).performClick();
		Activity change = run.next();
		((EditText) change.findViewById(R.id.ed_change_pass)).setText("new-pass");
		((EditText) change.findViewById(R.id.ed_change_passok)).setText("new-pasz");
		// A repeat that differs by one letter is caught with this toast.
		change.findViewById(R.id.bt_ok).performClick();
		assertEquals(change.getString(R.string.show_state70), ShadowToast.getTextOfLatestToast());

		((EditText) change.findViewById(R.id.ed_change_passok)).setText("new-pass");
		run.screenshot("change-pass");
		change.findViewById(R.id.bt_ok).performClick();
		// After the change, the screen finishes, the new password is saved and the login screen is
		// started.
		run.waitFor("the login screen", () -> change.isFinishing());
		assertEquals(change.getString(R.string.show_state76), ShadowToast.getTextOfLatestToast());
		assertEquals("new-pass", pref("pass"));
		Activity login = run.next();
		assertTrue(login instanceof LoginActivity);

		// The old password is now refused, and only the new one reaches the tab host.
		type(login, "fay", "old-pass");
		login.findViewById(R.id.login_login).performClick();
		run.waitFor("the refusal", () -> login.getString(R.string.show_state05).equals(ShadowToast.getTextOfLatestToast()));
		type(login, "fay", "new-pass");
		assertTrue(submit(login) instanceof ClassifyActivity);
	}

	@Test
	public void clearCacheEmptiesGlidesDiskCache() throws Exception {
		AccountApi.register("gil", "secret6");
		Activity classify = openMe("gil", "secret6");
		// A file in Glide's disk cache directory under the app's cache; its name has no meaning.
		File cached = new File(classify.getCacheDir(), "image_manager_disk_cache/0123abcd.0");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		// Cancelling leaves the file; confirming shows a progress dialog that stays until the
		// cache is emptied.
		confirm(classify, R.id.layout_clear_cache, () -> cached.exists());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		run.waitFor("the cache to clear", () -> !progress.isShowing());
		assertFalse(cached.exists());
	}

	@Test
	public void restoreDefaultsResetsTheSettingsThenOpensLogin() throws Exception {
		// Each key goes into a preferences file of its own name, set to "1" so restoring to "0"
		// can be seen.
		String[] keys = {"cut_center", "sort", "rotate", "xmirror", "ymirror", "openled", "agNum", "csNum", "rotateNum"};
		for (String key : keys) {
			RuntimeEnvironment.getApplication().getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, "1").commit();
		}
		AccountApi.register("hal", "secret7");
		Activity classify = openMe("hal", "secret7");
		// Cancelling leaves rotate at "1".
		confirm(classify, R.id.layout_restore_default, () -> "1".equals(pref("rotate")));
		for (String key : keys) {
			assertEquals(key, "0", pref(key));
		}
		// After restoring, the LED and the y mirror are on, and the x mirror and sort are off.
		assertTrue(ParmUtil.isOpenLed && ParmUtil.isYmirror && !ParmUtil.isXmirror && !ParmUtil.isSort);
		assertTrue(run.next() instanceof LoginActivity);
	}

	@Test
	public void logOutDropsTheSavedTokenAndOpensLogin() throws Exception {
		run.plotterBoundTo("ida");
		// Connects the plotter from Main and logs in as "ida" with password "secret", with no
		// recharge.
		Activity classify = run.readyToCut("ida", 0, true);
		classify.findViewById(R.id.id_tab_me).performClick();
		run.idle();
		// Cancelling keeps the saved token; confirming writes "0" to it.
		confirm(classify, R.id.layout_log_out, () -> !"0".equals(pref("token")));
		assertEquals("0", pref("token"));
		// Log out sets auto login to "1" and clears the account flag.
		assertEquals("1", pref("isAutoLogin"));
		assertFalse(ParmUtil.isGetAccoutSucc);
		Activity login = run.next();
		assertTrue(login instanceof LoginActivity);
		// Logging in again, with the link to the plotter closed, reaches the tab host.
		type(login, "ida", "secret");
		submit(login);
	}

	@Test
	public void loginReusesTheSavedTokenUntilALoginElsewhereReplacesIt() throws Exception {
		AccountApi.register("jon", "secret9");
		// The first login saves a token; a second login from the filled-in fields reuses it
		// unchanged.
		logIn("jon", "secret9");
		String first = ParmUtil.nowtoken;
		Activity login = openLogin();
		assertEquals("secret9", text(login, R.id.logined_pass));
		submit(login);
		assertEquals(first, ParmUtil.nowtoken);

		// Another login on the server replaces the token, so the next login here gets a third,
		// different one, which is then saved.
		String elsewhere = logInElsewhere("jon", "secret9");
		submit(openLogin());
		assertNotEquals(first, ParmUtil.nowtoken);
		assertNotEquals(elsewhere, ParmUtil.nowtoken);
		assertEquals(ParmUtil.nowtoken, pref("token"));
	}

	/** Taps a Me row whose dialog first is cancelled (the check still holds), then confirmed. */
	private void confirm(Activity classify, int row, Callable<Boolean> unchanged) throws Exception {
		// The positive button cancels here; after it the checked state must be unchanged and the
		// tab host still open.
		classify.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		run.idle();
		assertTrue(unchanged.call());
		assertFalse(classify.isFinishing());
		classify.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Idling lays out the dialog so its screenshot has a size.
		run.idle();
		run.screenshot("me-dialog", dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.negativeButton).performClick();
		run.idle();
	}

	/** The same account logs in on another phone: the server issues it a new token. */
	private static String logInElsewhere(String user, String pass) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://service-one.example/api/appapi").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(new JSONObject().put("name", "timesLogin").put("user", user).put("pass", pass).toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			// The reply is a JSON object whose token field is the new token.
			return new JSONObject(new String(ServerStandIn.readAll(in), StandardCharsets.UTF_8)).getString("token");
		}
	}

	/** Opens the Me tab after a login from the start; returns the tab host. */
	private Activity openMe(String user, String pass) throws Exception {
		Activity classify = logIn(user, pass);
		classify.findViewById(R.id.id_tab_me).performClick();
		run.idle();
		return classify;
	}

	private Activity logIn(String user, String pass) throws Exception {
		Activity login = openLogin();
		type(login, user, pass);
		return submit(login);
	}

	private Activity openLogin() throws Exception {
		// AppRun resets nowTotalData to "0", so waiting until it changes means the count request
		// was answered before the login screen is used.
		run.launch().findViewById(R.id.layout_login).performClick();
		Activity login = run.next();
		run.waitFor("the count", () -> !"0".equals(ParmUtil.nowTotalData));
		return login;
	}

	private void type(Activity login, String user, String pass) {
		((EditText) login.findViewById(R.id.logined_user)).setText(user);
		((EditText) login.findViewById(R.id.logined_pass)).setText(pass);
	}

	/** Taps log in and opens the tab host it starts. */
	private Activity submit(Activity login) throws Exception {
		login.findViewById(R.id.login_login).performClick();
		// Log in finishes the login screen once it has started the tab host, which next() then
		// opens.
		run.waitFor("the tab host", () -> login.isFinishing());
		Activity classify = run.next();
		assertTrue(classify instanceof ClassifyActivity);
		return classify;
	}

	private void useKey(Activity recharge) throws Exception {
		recharge.findViewById(R.id.bt_ok).performClick();
		run.waitFor("the new balance", () -> recharge.getString(R.string.show_state60).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(recharge, R.id.ed_recharge_code));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String pref(String key) {
		// Reads through whichever screen is on top, so it works on any screen.
		return ParmUtil.GetSharedPreferences(run.top(), key);
	}
}
