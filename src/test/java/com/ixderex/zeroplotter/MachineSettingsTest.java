package com.ixderex.zeroplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixderex.standin.PlotterStandIn;
import com.ixderex.util.ParmUtil;
import com.ixderex.view.CustomEditTextDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The machine settings screens (Setting tab → Machine) changing what the plotter holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MachineSettingsTest {
	/**
	 * A fresh AppRun for each test, made in setUp.
	 */
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		// Binding the plotter to ann matches the login in machine, and it is why the rebind dialog
		// later names ann as the bound user.
		run.plotterBoundTo("ann");
	}

	@Test
	public void machineParametersGoToThePlotter() throws Exception {
		Activity parm = machine(true);
		run.screenshot("machine-parameters");
		// The readings start at 200 and 120, so one + press on each gives the 210 and 130 that the
		// plotter holds further down.
		assertEquals(parm.getString(R.string.speed) + "200", text(parm, R.id.tv_show_speed));
		assertEquals(parm.getString(R.string.force) + "120", text(parm, R.id.tv_show_force));
		assertEquals("0", text(parm, R.id.ed_formfeed_distance));
		parm.findViewById(R.id.bt_speed_add).performClick();
		run.plotterAnswered("THCV210;");
		parm.findViewById(R.id.bt_force_add).performClick();
		// The force command is expected only after 1200 ms of idle time; the slider test waits the
		// same before THCF10.
		run.idleFor(1200);
		run.plotterAnswered("THCF130;");
		parm.findViewById(R.id.bt_return_add).performClick();
		run.idleFor(100);
		run.plotterAnswered("HOMEDIST:0.2;");
		assertEquals(21, ((SeekBar) parm.findViewById(R.id.sb_return)).getProgress());
		// These fields take effect on the bt_2 press: the gap goes to the plotter as SETYGAP:5,
		// and the blade offset, overcut and rotation are checked in the prefs.
		type(parm, R.id.ed_formfeed_distance, "5");
		type(parm, R.id.ed_ag, "0.3");
		type(parm, R.id.ed_cs, "0.2");
		type(parm, R.id.ed_rotate_angle, "90");
		parm.findViewById(R.id.bt_2).performClick();
		run.plotterAnswered("SETYGAP:5;");
		// The same bt_2 press also opens the switch screen, which is how switches() reaches it.
		assertTrue(run.next() instanceof SwitchSetting2Activity);
		assertEquals("210", run.plotter.held("V"));
		assertEquals("130", run.plotter.held("F"));
		assertEquals("0.2", run.plotter.held("HOMEDIST"));
		assertEquals("5", run.plotter.held("YGAP"));
		assertEquals("0.2", ParmUtil.GetSharedPreferences(parm, "homeDistance"));
		assertEquals("0.3", ParmUtil.GetSharedPreferences(parm, "agNum"));
		assertEquals("0.2", ParmUtil.GetSharedPreferences(parm, "csNum"));
		assertEquals("90", ParmUtil.GetSharedPreferences(parm, "rotateNum"));
		// After a restart, the start loads the blade offset and overcut that every cut uses.
		run.end();
		new AppRun().launch();
		// The delta of 0 needs exact equality; the stored strings "0.3" and "0.2" must parse to
		// the same doubles as these literals.
		assertEquals(0.3, ParmUtil.agNum, 0);
		assertEquals(0.2, ParmUtil.csNum, 0);
	}

	@Test
	public void speedOrForceUnderTenIsRaisedToTen() throws Exception {
		Activity parm = machine(true);
		// Dragging to 0 makes the screen toast its warning and send 10 instead, and the force
		// readout then shows the raised value.
		drag(parm.findViewById(R.id.sb_speed), 0);
		assertEquals(parm.getString(R.string.show_state72), ShadowToast.getTextOfLatestToast());
		run.plotterAnswered("THCV10;");
		drag(parm.findViewById(R.id.sb_force), 0);
		assertEquals(parm.getString(R.string.show_state73), ShadowToast.getTextOfLatestToast());
		run.idleFor(1200);
		run.plotterAnswered("THCF10;");
		assertEquals("10", run.plotter.held("V"));
		assertEquals("10", run.plotter.held("F"));
		assertEquals(parm.getString(R.string.force) + "10", text(parm, R.id.tv_show_force));
	}

	@Test
	public void switchesGoToThePlotterAndThePrefs() throws Exception {
		Activity switches = switches();
		// The reaction switch starts off, so a single tap sends SETPSC:1,30, and the LED tap sends
		// LEDDT1.
		assertFalse(ParmUtil.isReactionOpen);
		switches.findViewById(R.id.sb_reaction).performClick();
		run.idleFor(50);
		run.plotterAnswered("SETPSC:1,30;");
		switches.findViewById(R.id.sb_led_control).performClick();
		run.idleFor(50);
		run.plotterAnswered("LEDDT1;");
		run.screenshot("machine-switches");
		assertEquals("1,30", run.plotter.held("PSC"));
		assertEquals("1", run.plotter.held("LEDDT"));
		assertEquals("1", ParmUtil.GetSharedPreferences(switches, "openled"));
		// Each of these switches starts from the splash's defaults and flips its stored value.
		int[] ids = {R.id.sb_sort, R.id.sb_xmirror, R.id.sb_rotate, R.id.sb_ymirror, R.id.sb_center_cut};
		String[] keys = {"sort", "xmirror", "rotate", "ymirror", "cut_center"};
		for (int i = 0; i < ids.length; i++) {
			switches.findViewById(ids[i]).performClick();
			// keys[i] is passed as the assertion message, so a failure names the switch that went
			// wrong.
			assertEquals(keys[i], "1", ParmUtil.GetSharedPreferences(switches, keys[i]));
		}
		// Of the five taps, only sort and xmirror show in the static flags; exchange, ymirror and
		// centre show stay false.
		assertTrue(ParmUtil.isSort && ParmUtil.isXmirror);
		assertFalse(ParmUtil.isExchange || ParmUtil.isYmirror || ParmUtil.isCentertShow);
	}

	@Test
	public void switchesSendNothingOnceBluetoothIsOff() throws Exception {
		Activity switches = switches();
		// Disabling the Robolectric adapter drops the link; the 300 ms idle lets the screen toast
		// show_state27 and clear isConnectBle.
		BluetoothAdapter.getDefaultAdapter().disable();
		run.idleFor(300);
		assertFalse(ParmUtil.isConnectBle);
		assertEquals(switches.getString(R.string.show_state27), ShadowToast.getTextOfLatestToast());
		int read = run.plotter.commands().size();
		switches.findViewById(R.id.sb_led_control).performClick();
		switches.findViewById(R.id.sb_reaction).performClick();
		run.idleFor(100);
		Thread.sleep(100);
		assertEquals(read, run.plotter.commands().size());
		// With no plotter, the LED tap leaves "0" in the prefs while the static isOpenLed is true;
		// both are pinned here.
		assertEquals("0", ParmUtil.GetSharedPreferences(switches, "openled"));
		assertTrue(ParmUtil.isOpenLed);
	}

	@Test
	public void testCutAndReset() throws Exception {
		Activity other = otherSettings(true);
		// The count is taken before the taps so that only the commands they send are compared
		// below.
		int sent = run.plotter.commands().size();
		other.findViewById(R.id.layout_test).performClick();
		run.plotterAnswered("THCT;");
		other.findViewById(R.id.layout_reset).performClick();
		run.plotterAnswered("RESET;");
		run.screenshot("machine-other");
		// Each tap sends its one command, and nothing else; the screen stays.
		List<String> commands = run.plotter.commands();
		assertEquals(Arrays.asList("THCT;", "RESET;"), commands.subList(sent, commands.size()));
		assertFalse(other.isFinishing());
	}

	@Test
	public void rebindNeedsThePlotterPassword() throws Exception {
		Activity other = otherSettings(true);
		CustomEditTextDialog dialog = rebindDialog(other);
		run.screenshot("machine-rebind", dialog.getWindow().getDecorView());
		assertEquals("ID:3F2A0C19", text(dialog.findViewById(R.id.tv_id)));
		assertEquals(other.getString(R.string.account) + "ann", text(dialog.findViewById(R.id.tv_user)));
		assertEquals(other.getString(R.string.bind_user) + "ann", text(dialog.findViewById(R.id.tv_binded_user)));
		// With 1111 the plotter answers and the screen toasts show_state57 and stays open, so a
		// new dialog is opened for the second try with 4711.
		dialog.getEditText().setText("1111");
		dialog.findViewById(R.id.bt_sure).performClick();
		run.plotterAnswered("USERREID:1111;");
		assertEquals(other.getString(R.string.show_state57), ShadowToast.getTextOfLatestToast());
		assertFalse(other.isFinishing());
		dialog = rebindDialog(other);
		dialog.getEditText().setText("4711");
		dialog.findViewById(R.id.bt_sure).performClick();
		run.plotterAnswered("USERREID:4711;");
		assertEquals(other.getString(R.string.show_state58), ShadowToast.getTextOfLatestToast());
		// Once the rebind succeeds the screen finishes and starts LoginActivity; Robolectric
		// records that start instead of running it.
		assertTrue(other.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scaleTestPatternAndScaleCompensation() throws Exception {
		machine(true).findViewById(R.id.bt_4).performClick();
		Activity scale = run.next();
		// The scale screen sends GETMODEL when it opens.
		run.plotterAnswered("GETMODEL;");
		assertEquals("0", text(scale, R.id.ed_sx_origin));
		scale.findViewById(R.id.bt_test150).performClick();
		run.waitFor("the test pattern", () -> run.plotter.files().size() == 1);
		// The 80 x 150 mm pattern (3200 x 6000, its last stroke over to 6015), mirrored, swapped, 200 in.
		assertEquals("0..3200 x 200..6215", PlotterStandIn.extent(run.plotter.files().get(0)));
		// Pressed with empty fields, it only toasts show_state104 and leaves the result field
		// empty.
		scale.findViewById(R.id.bt_set_x_scale).performClick();
		assertEquals(scale.getString(R.string.show_state104), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(scale, R.id.ed_sx_new));
		// A measured length of 0 is refused alike.
		type(scale, R.id.ed_x_theory, "150");
		type(scale, R.id.ed_x_origin, "0");
		scale.findViewById(R.id.bt_set_x_scale).performClick();
		assertEquals("", text(scale, R.id.ed_sx_new));
		// 150 mm drawn 149 long: 150 x 7.13590802 / 149 - 7.13590802 = 0.0479, so 48 thousandths.
		type(scale, R.id.ed_x_theory, "150");
		type(scale, R.id.ed_x_origin, "149");
		scale.findViewById(R.id.bt_set_x_scale).performClick();
		run.plotterAnswered("SETSXY:48,0;");
		// This first Y press comes while the Y fields are still empty, so by the last assertion it
		// sends nothing; the next one keeps X at 48 and sends SETSXY:48,-93.
		scale.findViewById(R.id.bt_set_y_scale).performClick();
		// Version x.x.2's Y base 18.6905865, 200 mm drawn 201 long: -0.09299, so -93.
		type(scale, R.id.ed_y_theory, "200");
		type(scale, R.id.ed_y_origin, "201");
		scale.findViewById(R.id.bt_set_y_scale).performClick();
		run.plotterAnswered("SETSXY:48,-93;");
		run.screenshot("machine-scale");
		assertEquals("48,-93", run.plotter.held("SXY"));
		assertEquals("-93", text(scale, R.id.ed_sy_new));
		// The presses with empty fields or a length of 0 sent nothing.
		assertEquals(List.of("SETSXY:48,0;", "SETSXY:48,-93;"), run.plotter.commands().stream().filter(c -> c.startsWith("SETSXY")).toList());
	}

	@Test
	public void inputMethodSettings() throws Exception {
		Activity other = otherSettings(false);
		other.findViewById(R.id.layout_inme).performClick();
		// Robolectric records the started intent rather than opening the system settings, so its
		// action and extra can be read here.
		Intent intent = shadowOf(other).getNextStartedActivity();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, intent.getAction());
		assertTrue(intent.getBooleanExtra("extra_prefs_show_button_bar", false));
	}

	/** Logs in, connects the plotter from the Setting tab (if asked), and opens Machine there. */
	private Activity machine(boolean connect) throws Exception {
		run.launch();
		Activity classify = run.loggedIn("ann", "secret");
		classify.findViewById(R.id.id_tab_set).performClick();
		run.idle();
		if (connect) {
			// After connecting, back returns to the tab host, and USERID:ann is expected before
			// Machine is opened.
			run.connectPlotter().findViewById(R.id.LinearLayout_back).performClick();
			run.next();
			run.plotterAnswered("USERID:ann;");
		}
		// run.top() is the current top screen, the host of the Setting tab.
		run.top().findViewById(R.id.layout_machine).performClick();
		Activity parm = run.next();
		assertTrue(parm instanceof ParmSetting1Activity);
		// The GETYGAP that the parameter screen sends on opening is answered only when a plotter
		// is connected.
		if (connect) {
			run.plotterAnswered("GETYGAP;");
		}
		return parm;
	}

	private Activity switches() throws Exception {
		machine(true).findViewById(R.id.bt_2).performClick();
		Activity switches = run.next();
		// The switch screen asks GETPSC when it opens.
		run.plotterAnswered("GETPSC;");
		return switches;
	}

	private Activity otherSettings(boolean connect) throws Exception {
		machine(connect).findViewById(R.id.bt_3).performClick();
		Activity other = run.next();
		// With a plotter connected, the other-settings screen asks GETUSER on opening.
		if (connect) {
			run.plotterAnswered("GETUSER;");
		}
		return other;
	}

	private CustomEditTextDialog rebindDialog(Activity other) {
		other.findViewById(R.id.layout_reuser).performClick();
		// Idling lets the dialog show before it is taken as the latest one and cast.
		run.idle();
		return (CustomEditTextDialog) ShadowDialog.getLatestDialog();
	}

	/** A finger drags the slider to the progress and lets go. */
	private void drag(SeekBar bar, int progress) {
		// The tracking callbacks around setProgress give the listener the start, change and stop
		// order of a touch, so a screen that acts on stop sees the new progress.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/**
	 * The View overload also serves the dialog's views, which are not in an Activity.
	 */
	private static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}
}
