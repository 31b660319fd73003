package com.ixderex.zeroplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderex.standin.PlotterStandIn;
import com.ixderex.util.ParmUtil;
import com.ixderex.view.CommonDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Connecting the plotter over Bluetooth from Main, and the link going down. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlotterTest {
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		// Location is on by default; the location-off test overrides this before it launches.
		location(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
	}

	@Test
	public void connectFromMainAsksSpeedAndForceThenTheUser() throws Exception {
		run.plotter.bind("ann", "4711");
		savedUser("ann");
		run.launch();
		BleConnectActivity ble = run.connectPlotter();
		run.screenshot("ble-connected");
		// The whole command log, in this order: the user check follows the first query, and no
		// other command is sent while connecting.
		assertEquals(Arrays.asList("GETVF;", "USERID:ann;"), run.plotter.commands());
		assertEquals(PlotterStandIn.NAME, ((TextView) ble.findViewById(R.id.ble_conn_name)).getText().toString());
		assertEquals(PlotterStandIn.ADDRESS, ParmUtil.GetSharedPreferences(ble, "deviceAddress"));
		assertEquals(PlotterStandIn.NAME, ParmUtil.GetSharedPreferences(ble, "deviceName"));
		assertTrue(BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(ParmUtil.device));
		assertTrue(ParmUtil.isConnectBle);
		assertEquals("200", ParmUtil.nowSpeed);
		assertEquals("120", ParmUtil.nowForce);
		assertTrue(ParmUtil.isNowMatchUser);
		assertEquals(ble.getString(R.string.show_state25), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlotterBoundToAnotherUserAnswersNo() throws Exception {
		// Bound to bob while the saved user is ann, so the user check answers no.
		run.plotter.bind("bob", "4711");
		savedUser("ann");
		run.launch();
		BleConnectActivity ble = run.connectPlotter();
		assertFalse(ParmUtil.isNowMatchUser);
		assertEquals(ble.getString(R.string.show_state48), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationOffOffersItsSettings() throws Exception {
		location(Settings.Secure.LOCATION_MODE_OFF);
		run.launch().findViewById(R.id.layout_ble).performClick();
		BleConnectActivity ble = (BleConnectActivity) run.next();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
		assertEquals(ble.getString(R.string.show_state113), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		run.screenshot("ble-location-off", dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.negativeButton).performClick();
		// The negative button opens the system location settings, and the scan list still holds
		// its one entry.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ble).getNextStartedActivity().getAction());
		assertEquals(1, ((ListView) ble.findViewById(R.id.lv_ble)).getAdapter().getCount());
	}

	@Test
	public void bluetoothOffClosesTheStreams() throws Exception {
		run.launch();
		BleConnectActivity ble = run.connectPlotter();
		// Switching Bluetooth off with the connect screen's switch.
		ble.findViewById(R.id.sb_ble).performClick();
		run.idle();
		assertFalse(ParmUtil.isConnectBle);
		assertEquals(ble.getString(R.string.show_state27), ShadowToast.getTextOfLatestToast());
		run.idleFor(300);
		assertNull(ParmUtil.bleOs);
		assertNull(ParmUtil.bleIs);
		assertFalse(run.plotter.isConnected());
		assertEquals(0, ((ListView) ble.findViewById(R.id.lv_ble)).getAdapter().getCount());
		assertEquals("", ((TextView) ble.findViewById(R.id.ble_conn_name)).getText().toString());
	}

	@Test
	public void anotherDevicesLinkDroppingKeepsThePlotter() throws Exception {
		run.launch();
		BleConnectActivity ble = run.connectPlotter();
		// A disconnect broadcast for an address other than the plotter's must leave the plotter's
		// connection and the shown name as they were.
		ble.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66")));
		run.idle();
		assertTrue(ParmUtil.isConnectBle);
		assertEquals(PlotterStandIn.NAME, ((TextView) ble.findViewById(R.id.ble_conn_name)).getText().toString());
	}

	private static void location(int mode) {
		// Writes the mode into the emulated secure settings, where the app reads whether location
		// is on.
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
	}

	/** The user stored by a login on an earlier run, which the splash loads. */
	private static void savedUser(String user) {
		// commit() writes at once, so the user is stored before launch() starts the splash that
		// loads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user", user).commit();
	}
}
