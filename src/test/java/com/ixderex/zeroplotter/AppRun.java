package com.ixderex.zeroplotter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.ixderex.standin.PlotterStandIn;
import com.ixderex.standin.AccountApi;
import com.ixderex.standin.ServerStandIn;
import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.ButtonUtils;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PictureServerDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android would: the launcher intent of the manifest, then each screen that the app
 * starts, as an activity stack (the one below is stopped, and resumed when the top one finishes).
 */
public class AppRun {
	public final ServerStandIn server;
	public final PlotterStandIn plotter;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Deque<Intent> intents = new ArrayDeque<>();
	private int plotterSeen;

	public AppRun() throws IOException {
		server = ServerStandIn.start();
		// The app's statics outlive a run in this JVM, as they would outlive an activity on a phone:
		// each run starts from a fresh process's values.
		ParmUtil.isCheckUpdate1 = false;
		ParmUtil.nowTotalData = "0";
		ParmUtil.isGetAccoutSucc = false;
		ParmUtil.isCheckUpdateAPK = false;
		ParmUtil.isNeedUpdate = false;
		ParmUtil.versionCode = 0;
		ParmUtil.versionName = "0";
		// FileProvider keeps the directories it read (a run's own) for the process: the installer's
		// APK of this run is in another.
		try {
			Field roots = FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((Map<?, ?>) roots.get(null)).clear();
			// No button was tapped in this process yet (the double-tap guard of the print screens).
			Field lastButton = ButtonUtils.class.getDeclaredField("lastButtonId");
			lastButton.setAccessible(true);
			lastButton.setInt(null, -1);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// No plotter link yet, none found; a new plotter is switched on beside the phone, not paired.
		ReceiverDevicesThread.close();
		ParmUtil.mBTAdapter = null;
		ParmUtil.device = null;
		ParmUtil.bleOs = null;
		ParmUtil.bleIs = null;
		ParmUtil.isConnectBle = false;
		ParmUtil.connDeviceName = null;
		ParmUtil.isNowMatchUser = true;
		ParmUtil.isChangeReconnect = true;
		ParmUtil.nowSpeed = ParmUtil.nowForce = "0";
		// The plotter's version is not known yet, no cut is under way; the catalogue and the tips
		// shown after a cut are not loaded, and Glide (with its cache in this run's directory) not started.
		ParmUtil.nowMachineFstVesion = ParmUtil.nowMachineSecVesion = "0";
		ParmUtil.isCutSuccess = true;
		ParmUtil.isInitCat = false;
		PictureServerDataUtil.advertiseImageList.clear();
		// No category, brand or phone case is picked or loaded, the "more" picture is not known,
		// the blade offset and overcut (set on the parameter screen) are off.
		ParmUtil.catPosition = 0;
		ParmUtil.selectCatId = -1;
		ParmUtil.isInitBrand = ParmUtil.isPhoneCaseModel = false;
		PictureServerDataUtil shells = new PictureServerDataUtil();
		for (int i = 1; i <= 4; i++) {
			shells.getMobileshellNameList(i).clear();
			shells.getMobileshellEnNameList(i).clear();
			shells.getMobileshellUrlList(i).clear();
			shells.getMobileshellIdList(i).clear();
		}
		PictureServerDataUtil.qrCodeUrl = "";
		// No gallery is loaded, no picture or effect is picked for the print screens.
		PictureServerDataUtil.tkImageIdList.clear();
		PictureServerDataUtil.tkImageUrlList.clear();
		PictureServerDataUtil.tkImageNameList.clear();
		PictureServerDataUtil.tkImageEnNameList.clear();
		PictureServerDataUtil.seriesImageUrlList.clear();
		PictureServerDataUtil.seriesImageNameList.clear();
		PictureServerDataUtil.selectImageUrl = PictureServerDataUtil.effectImageUrl = "";
		ParmUtil.agNum = ParmUtil.csNum = 0.0;
		ParmUtil.selectModelSize = "";
		// No printer is found or chosen yet.
		ParmUtil.mPrinterList.clear();
		ParmUtil.canonDevice = null;
		Glide.tearDown();
		plotter = PlotterStandIn.attach();
	}

	/** Fires the manifest's launcher intent and lets the splash fade run into the next screen. */
	public Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		open(main);
		idleFor(2100);
		return next();
	}

	/** Registers the user with the server stand-in and logs in from Main's layout_login, as a user would. */
	public Activity loggedIn(String user, String pass) throws Exception {
		AccountApi.register(user, pass);
		top().findViewById(R.id.layout_login).performClick();
		Activity login = next();
		((EditText) login.findViewById(R.id.logined_user)).setText(user);
		((EditText) login.findViewById(R.id.logined_pass)).setText(pass);
		login.findViewById(R.id.login_login).performClick();
		waitFor("the tab host", login::isFinishing);
		return next();
	}

	/**
	 * From the start: connects the plotter from Main (if asked), logs the user in (password "secret";
	 * the plotter is asked for that user) and recharges count cuts (if any); returns the tab host.
	 */
	public Activity readyToCut(String user, int count, boolean connect) throws Exception {
		launch();
		if (connect) {
			connectPlotter().findViewById(R.id.LinearLayout_back).performClick();
			next();
		}
		Activity classify = loggedIn(user, "secret");
		if (connect) {
			plotterAnswered("USERID:" + user + ";");
		}
		return count > 0 ? recharged(classify, count) : classify;
	}

	/** Gives the logged-in user count cuts: a recharge key made for them, used on Me's recharge screen; returns the tab host. */
	public Activity recharged(Activity classify, int count) throws Exception {
		AccountApi.addKey("KEY-" + count, count);
		classify.findViewById(R.id.id_tab_me).performClick();
		idle();
		classify.findViewById(R.id.layout_recharge).performClick();
		Activity recharge = next();
		((EditText) recharge.findViewById(R.id.ed_recharge_code)).setText("KEY-" + count);
		recharge.findViewById(R.id.bt_ok).performClick();
		waitFor("the new balance", () -> recharge.getString(R.string.show_state60).equals(ShadowToast.getTextOfLatestToast()));
		recharge.findViewById(R.id.LinearLayout_back).performClick();
		return next();
	}

	/** Home tab of the tab host: taps the category at this position once the categories are in; returns the screen it opens. */
	public Activity category(Activity classify, int position) throws Exception {
		classify.findViewById(R.id.id_tab_home).performClick();
		idle();
		tap(listOf(classify, R.id.car_gridview, position + 1), position);
		return next();
	}

	/** Waits until the list or grid shows count items (at least one when count is 1). */
	public AdapterView<?> listOf(Activity screen, int id, int count) throws Exception {
		AdapterView<?> list = screen.findViewById(id);
		waitFor(count + " items on " + screen.getClass().getSimpleName(),
				() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		return list;
	}

	public static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the item that shows this text. */
	public static void tap(AdapterView<?> list, String text) {
		int position = items(list).indexOf(text);
		if (position < 0) {
			throw new AssertionError(text + " not in " + items(list));
		}
		tap(list, position);
	}

	/** The texts a list or grid shows. */
	public static List<String> items(AdapterView<?> list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			texts.add(String.valueOf(item instanceof Map ? ((Map<?, ?>) item).get("ItemText") : item));
		}
		return texts;
	}

	/** The plotter beside the phone is bound to this user (rebind password 4711), and location is on for the scan. */
	public void plotterBoundTo(String user) {
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		plotter.bind(user, "4711");
	}

	/**
	 * Opens BleConnect from layout_ble of the screen on top (Main or the Setting tab), taps the
	 * plotter in its list and waits until the plotter's answers (to the user too, if one is saved) are read.
	 */
	public BleConnectActivity connectPlotter() throws Exception {
		top().findViewById(R.id.layout_ble).performClick();
		BleConnectActivity ble = (BleConnectActivity) next();
		ListView list = ble.findViewById(R.id.lv_ble);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		boolean user = ParmUtil.user != null && ParmUtil.user.length() > 0 && !ParmUtil.user.equals("0");
		plotterAnswered(user ? "USERID:" + ParmUtil.user + ";" : "GETVF;");
		return ble;
	}

	/** Waits until the plotter has read the command (since the last wait) and the app has read its answers. */
	public void plotterAnswered(String command) throws Exception {
		waitFor(command + " (the plotter read " + plotter.commands() + ")", () -> {
			List<String> read = plotter.commands();
			return read.subList(plotterSeen, read.size()).contains(command) && plotter.isQuiet();
		});
		Thread.sleep(50);
		idle();
		plotterSeen = plotter.commands().size();
	}

	/**
	 * Taps the screen's Cut and lets the cut run until the plotter has taken the file, its size
	 * last, and the screen has closed; returns the file.
	 */
	public String cut(Activity screen) throws Exception {
		int files = plotter.files().size();
		screen.findViewById(R.id.bt_cut).performClick();
		plotterAnswered("GETVF;");
		waitFor("the cut file", () -> plotter.files().size() > files);
		waitFor("the screen after the cut", screen::isFinishing);
		List<String> all = plotter.files();
		List<String> commands = plotter.commands();
		String file = all.get(all.size() - 1);
		assertEquals("DSZ:" + file.length() + ";", commands.get(commands.size() - 1));
		return file;
	}

	/** The screen on top. */
	public Activity top() {
		return stack.peek().get();
	}

	/** Opens the screen that the top one started last, stopping the one below. */
	public Activity next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen was started from " + top().getClass().getSimpleName());
		}
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.peek();
			if (below.get().isFinishing()) {
				stack.pop().pause().stop().destroy();
				intents.pop();
			} else {
				below.pause().stop();
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.push(controller);
		intents.push(intent);
		idle();
		return controller.get();
	}

	/** Closes the finished screens on top, hands their results back, and resumes the one below. */
	public Activity back() {
		while (stack.size() > 1 && stack.peek().get().isFinishing()) {
			ShadowActivity finished = shadowOf(stack.peek().get());
			Intent request = intents.pop();
			stack.pop().pause().stop().destroy();
			ActivityController<? extends Activity> below = stack.peek();
			ShadowActivity.IntentForResult forResult = shadowOf(below.get()).getNextStartedActivityForResult();
			if (forResult != null) {
				shadowOf(below.get()).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
			}
			below.restart().resume();
		}
		idle();
		return top();
	}

	/**
	 * Ends the run as its process would end: the screens still open are destroyed, and what they
	 * started (a server on a port) stops with them.
	 */
	public void end() {
		if (!stack.isEmpty()) {
			stack.pop().pause().stop().destroy();
		}
		while (!stack.isEmpty()) {
			stack.pop().destroy();
		}
		intents.clear();
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the app's worker threads run, delivering what they post, until the condition holds. */
	public void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** Saves what the top screen shows as target/screens/NAME.png. */
	public File screenshot(String name) throws IOException {
		return screenshot(name, top().getWindow().getDecorView());
	}

	/** Saves what a view (a dialog's window, say) shows as target/screens/NAME.png. */
	public File screenshot(String name, View root) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
