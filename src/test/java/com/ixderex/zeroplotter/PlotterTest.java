package com.ixderex.zeroplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderex.standin.PlotterStandIn;
import com.ixderex.util.ParmUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The plotter: connecting over Bluetooth from the start, and the link going down. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlotterTest {
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
	}

	@Test
	public void connectFromMainAsksSpeedAndForceThenTheUser() throws Exception {
		run.plotter.bind("ann", "4711");
		savedUser("ann");
		BleConnectActivity ble = connect();
		run.screenshot("ble-connected");
		assertEquals(Arrays.asList("GETVF;", "USERID:ann;"), run.plotter.commands());
		assertEquals(PlotterStandIn.NAME, ((TextView) ble.findViewById(R.id.ble_conn_name)).getText().toString());
		assertEquals(PlotterStandIn.ADDRESS, ParmUtil.GetSharedPreferences(ble, "deviceAddress"));
		assertEquals(PlotterStandIn.NAME, ParmUtil.GetSharedPreferences(ble, "deviceName"));
		assertTrue(ParmUtil.isConnectBle);
		assertEquals("200", ParmUtil.nowSpeed);
		assertEquals("120", ParmUtil.nowForce);
		assertTrue(ParmUtil.isNowMatchUser);
		assertEquals(ble.getString(R.string.show_state25), ShadowToast.getTextOfLatestToast());
	}

	/** Opens BleConnect from Main, taps the plotter in its list and waits until the user's answer is read. */
	private BleConnectActivity connect() throws Exception {
		Activity main = run.launch();
		main.findViewById(R.id.layout_ble).performClick();
		BleConnectActivity ble = (BleConnectActivity) run.next();
		ListView list = ble.findViewById(R.id.lv_ble);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		run.waitFor("the plotter's answer to the user", () -> run.plotter.commands().size() >= 2 && ParmUtil.bleIs != null
				&& ParmUtil.bleIs.available() == 0);
		Thread.sleep(100);
		run.idle();
		return ble;
	}

	/** The user stored by a login on an earlier run, which the splash loads. */
	private static void savedUser(String user) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user", user).commit();
	}
}
