/*
 * Checks what the About screen shows about a plotter bound to "ann", the model row that sends a
 * new type to the plotter, the blade counter reset, the Instructions screen, and the commands sent
 * to the plotter by Me's restore defaults. Every test goes through the same chain of screens on an
 * AppRun activity stack: launch, log in, connect from the Setting tab if asked, then the Me tab,
 * and then About if needed. When connected, each step waits in plotterAnswered until the plotter
 * has read its command and the app has read the answer, so assertions see settled values.
 */
package com.ixderex.zeroplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixderex.util.ParmUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Me → About and Instructions, and the plotter's part of Me → restore defaults. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		// Binds the plotter to the same user that me() logs in, and turns location on so the scan
		// in connectPlotter can find it.
		run.plotterBoundTo("ann");
	}

	@Test
	public void aboutShowsThePlotterAndCyclesItsType() throws Exception {
		Activity about = about(true);
		run.screenshot("about");
		// Each row is its label string followed by the value; only the model row puts a colon
		// between them.
		assertEquals(about.getString(R.string.machine_version) + "1.46.2", text(about, R.id.tv_machine_version));
		assertEquals(about.getString(R.string.model) + ":290", text(about, R.id.tv_show_model));
		assertEquals(about.getString(R.string.bind_user) + "ann", text(about, R.id.tv_bind_user));
		about.findViewById(R.id.tv_show_model).performClick();
		// The first tap sends a type and shows this wait dialog until the plotter's answer is
		// read.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// A tap while the plotter takes the type is not sent.
		about.findViewById(R.id.tv_show_model).performClick();
		// Two taps send a type (320, then 350), and the tap made while the dialog showed sends
		// none, so the count below is 2.
		run.plotterAnswered("SETTYPE:320;");
		// The next tap must wait for the dialog to close, or it would be dropped like the one
		// before.
		run.waitFor("the plotter to take the type", () -> !wait.isShowing());
		about.findViewById(R.id.tv_show_model).performClick();
		run.plotterAnswered("SETTYPE:350;");
		assertEquals("350", run.plotter.held("TYPE"));
		assertEquals(about.getString(R.string.model) + ":350", text(about, R.id.tv_show_model));
		assertEquals(2, run.plotter.commands().stream().filter(c -> c.startsWith("SETTYPE")).count());
	}

	@Test
	public void theTypeNeedsAConnectedPlotter() throws Exception {
		// Without a plotter link, the tap gives only the disconnect toast and reaches the plotter
		// with nothing.
		Activity about = about(false);
		about.findViewById(R.id.tv_show_model).performClick();
		assertEquals(about.getString(R.string.ble_stat_disconnect), ShadowToast.getTextOfLatestToast());
		assertTrue(run.plotter.commands().isEmpty());
	}

	@Test
	public void resetBladeCounter() throws Exception {
		// The value goes into a preferences file named like its key, which is where
		// ParmUtil.GetSharedPreferences reads it below.
		RuntimeEnvironment.getApplication().getSharedPreferences("cutHeadUasageTime", Context.MODE_PRIVATE).edit()
				.putString("cutHeadUasageTime", "12").commit();
		Activity about = about(false);
		assertEquals("12", text(about, R.id.tx_usage_time));
		about.findViewById(R.id.bt_reset_usage_time).performClick();
		// Reset puts the counter at 500 on screen and in the saved preference.
		assertEquals("500", text(about, R.id.tx_usage_time));
		assertEquals("500", ParmUtil.GetSharedPreferences(about, "cutHeadUasageTime"));
	}

	@Test
	public void instructions() throws Exception {
		about(false).findViewById(R.id.bt_io).performClick();
		// Opens the screen that About's button started last.
		Activity instructions = run.next();
		run.screenshot("instructions");
		String tip = text(instructions, R.id.tv_tip);
		assertTrue(tip.contains(instructions.getString(R.string.show_state93)));
		assertTrue(tip.contains(instructions.getString(R.string.show_state101)));
	}

	@Test
	public void restoreDefaultsSetsThePlotterBack() throws Exception {
		Activity me = me(true);
		me.findViewById(R.id.layout_restore_default).performClick();
		// Lets the confirmation dialog show before it is looked up.
		run.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(me.getString(R.string.show_state38), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// On these dialogs the negative button is the one that confirms.
		dialog.findViewById(R.id.negativeButton).performClick();
		run.plotterAnswered("THCV50;");
		// The last four commands the plotter read, in this order, are the restore sequence; THCV50
		// is the one waited for.
		assertEquals(Arrays.asList("LEDDT0;", "SETPSC:1,30;", "THCF300;", "THCV50;"),
				run.plotter.commands().subList(run.plotter.commands().size() - 4, run.plotter.commands().size()));
		assertEquals("1,30", run.plotter.held("PSC"));
		assertEquals("300", run.plotter.held("F"));
		assertEquals("50", run.plotter.held("V"));
		// After restoring, the app starts the login screen.
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	/** Logs in, connects the plotter from the Setting tab (if asked), and shows the Me tab. */
	private Activity me(boolean connect) throws Exception {
		run.launch();
		Activity classify = run.loggedIn("ann", "secret");
		if (connect) {
			classify.findViewById(R.id.id_tab_set).performClick();
			run.idle();
			// Leaving BleConnect starts a new tab host, which next() opens in place of the old
			// one.
			run.connectPlotter().findViewById(R.id.LinearLayout_back).performClick();
			classify = run.next();
			// Waits until the plotter has been asked for the user's id and its answer read, before
			// the Me tab opens.
			run.plotterAnswered("USERID:ann;");
		}
		classify.findViewById(R.id.id_tab_me).performClick();
		run.idle();
		return classify;
	}

	private Activity about(boolean connect) throws Exception {
		me(connect).findViewById(R.id.layout_about_software).performClick();
		Activity about = run.next();
		assertTrue(about instanceof AboutActivity);
		if (connect) {
			// Connected, About asks the plotter for its user; waiting for GETUSER makes the rows
			// hold the answer before any assertion.
			run.plotterAnswered("GETUSER;");
		}
		return about;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
