package com.ixderex.zeroplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderex.standin.AccountApi;
import com.ixderex.standin.CutApi;
import com.ixderex.standin.PlotterStandIn;
import com.ixderex.util.ParmUtil;
import com.ixderex.view.BannerView;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The custom shapes (Home "User-defined"), each cut through the one path of every cut:
 * GETVF, the server's cut (2024), the file streamed to the plotter, OK, the screen after the cut.
 * Lengths on the plotter are 40 units a millimetre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomShapesTest {
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		run.plotterBoundTo("ann");
	}

	@Test
	public void rectangle() throws Exception {
		Activity rect = shape(R.id.layout_rectangle, 2, true);
		type(rect, R.id.ed_width, "50");
		type(rect, R.id.ed_height, "30");
		run.screenshot("shape-rectangle");
		// No size: X and Y swapped, 120 off the edge; 50 x 30 mm is 2000 x 1200, with the 80 lead-in.
		assertEquals("0..2080 x 120..1400", PlotterStandIn.extent(run.cut(rect)));
		Activity back = afterTheCut(1);
		assertTrue(back instanceof RectangleActivity);
		assertEquals("50", text(back, R.id.ed_width));
		assertEquals("30", text(back, R.id.ed_height));
	}

	@Test
	public void circleAfterConnectingFromItsScreen() throws Exception {
		Activity circle = shape(R.id.layout_circle, 1, false);
		type(circle, R.id.ed_input, "40");
		circle.findViewById(R.id.bt_cut).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(circle.getString(R.string.show_state112), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.negativeButton).performClick();
		ListView devices = run.next().findViewById(R.id.lv_ble);
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		run.plotterAnswered("USERID:ann;");
		run.top().findViewById(R.id.LinearLayout_back).performClick();
		circle = run.next();
		assertTrue(circle instanceof CircleActivity);
		type(circle, R.id.ed_input, "40");
		run.screenshot("shape-circle");
		// 40 mm across is 1600; the lead-out runs on to 1760.
		assertEquals("0..1600 x 120..1760", PlotterStandIn.extent(run.cut(circle)));
		assertEquals("40", text(afterTheCut(0), R.id.ed_input));
	}

	@Test
	public void roundedRectangleSizeXs() throws Exception {
		Activity rounded = shape(R.id.layout_rounded_rectangle, 2, true);
		rounded.findViewById(R.id.bt_xs).performClick();
		type(rounded, R.id.ed_width, "50");
		type(rounded, R.id.ed_height, "30");
		type(rounded, R.id.ed_radius, "10");
		run.screenshot("shape-rounded-rectangle");
		// Swapped, centred in XS's 7200 x 3400: 50 x 30 mm (the corners come out 1999 x 1199), with
		// the 40 lead-out.
		String file = run.cut(rounded);
		assertEquals("456..2455 x 2980..4219", PlotterStandIn.extent(file));
		Activity back = afterTheCut(1);
		assertEquals("10", text(back, R.id.ed_radius));
		// Again at XS, the height typed last instead of the radius: the same cut.
		back.findViewById(R.id.bt_xs).performClick();
		type(back, R.id.ed_height, "30");
		assertEquals(file, run.cut(back));
	}

	@Test
	public void trapezoidSizeM() throws Exception {
		Activity trapezoid = shape(R.id.layout_trapezoid, 1, true);
		trapezoid.findViewById(R.id.bt_m).performClick();
		type(trapezoid, R.id.ed_top_lenth, "41");
		type(trapezoid, R.id.ed_buttom_lenth, "60");
		type(trapezoid, R.id.ed_height, "27.5");
		run.screenshot("shape-trapezoid");
		// Not swapped, centred in M's 8000 x 11200: bottom 2400 (60 mm), top 1640, height 1100 (27.5 mm),
		// with the lead-in 100 and the 50 below.
		String file = run.cut(trapezoid);
		assertEquals("4781..5931 x 2750..5250", PlotterStandIn.extent(file));
		// The top edge (third and fourth strokes) sits 380 (9.5 mm) in from each end of the bottom's 2850..5250.
		String[] moves = file.split(";");
		assertEquals("5931..5931 x 3230..4870", PlotterStandIn.extent("IN;" + moves[6] + ";" + moves[7] + ";@"));
		Activity back = afterTheCut(0);
		assertEquals("41", text(back, R.id.ed_top_lenth));
		assertEquals("60", text(back, R.id.ed_buttom_lenth));
	}

	@Test
	public void bangsSizeXl() throws Exception {
		Activity bangs = shape(R.id.layout_bangs, 1, true);
		bangs.findViewById(R.id.bt_xl).performClick();
		notch(bangs, "50", "100", "5", "1", "3", "10", "6");
		run.screenshot("shape-bangs");
		// Not swapped, centred in XL's 11600 x 16000: 100 x 50 mm (3999 x 1999), with the 40 lead-out.
		assertEquals("5736..9775 x 4800..6799", PlotterStandIn.extent(run.cut(bangs)));
		Activity back = afterTheCut(0);
		assertEquals("10", text(back, R.id.ed_notch_width));
	}

	@Test
	public void dropShapeSizeS() throws Exception {
		Activity drop = shape(R.id.layout_drop_shape, 1, true);
		drop.findViewById(R.id.bt_s).performClick();
		notch(drop, "50", "100", "5", "3", "3", "6", "6");
		run.screenshot("shape-drop");
		// Swapped, centred in S's 7200 x 4000: 50 x 100 mm (1999 x 3999), with the 40 lead-out.
		assertEquals("756..2755 x 1580..5619", PlotterStandIn.extent(run.cut(drop)));
		Activity back = afterTheCut(0);
		assertEquals("6", text(back, R.id.ed_notch_height));
	}

	@Test
	public void emptyFieldsAndSizeRulesRefuseTheCut() throws Exception {
		Activity rect = shape(R.id.layout_rectangle, 0, true);
		type(rect, R.id.ed_width, "50");
		refused(rect, R.string.show_state56);
		// A field cleared after a whole shape was typed leaves nothing to cut.
		type(rect, R.id.ed_height, "30");
		type(rect, R.id.ed_height, "");
		refused(rect, R.string.show_state56);
		Activity circle = other(rect, R.id.layout_circle);
		type(circle, R.id.ed_input, "40");
		type(circle, R.id.ed_input, "");
		refused(circle, R.string.show_state56);
		Activity trapezoid = other(circle, R.id.layout_trapezoid);
		type(trapezoid, R.id.ed_top_lenth, "40");
		type(trapezoid, R.id.ed_buttom_lenth, "60");
		type(trapezoid, R.id.ed_height, "30");
		type(trapezoid, R.id.ed_top_lenth, "");
		refused(trapezoid, R.string.show_state56);
		Activity rounded = other(trapezoid, R.id.layout_rounded_rectangle);
		type(rounded, R.id.ed_width, "50");
		type(rounded, R.id.ed_height, "30");
		type(rounded, R.id.ed_radius, "16");
		refused(rounded, R.string.custom_tip);
		type(rounded, R.id.ed_radius, "");
		refused(rounded, R.string.show_state56);
		Activity bangs = other(rounded, R.id.layout_bangs);
		notch(bangs, "50", "100", "5", "1", "3", "", "6");
		refused(bangs, R.string.show_state56);
		// The notch narrower than both bottom corners, too low for both radii, the height under twice the radius.
		String[][] wrong = {{"50", "100", "5", "1", "3", "5", "6"}, {"50", "100", "5", "1", "3", "10", "2.5"}, {"50", "9", "5", "1", "3", "10", "6"}};
		for (String[] sizes : wrong) {
			notch(bangs, sizes);
			refused(bangs, R.string.custom_tip2);
		}
		Activity drop = other(bangs, R.id.layout_drop_shape);
		for (String[] sizes : wrong) {
			notch(drop, sizes);
			refused(drop, R.string.custom_tip2);
		}
	}

	@Test
	public void noBalanceRefusesTheCutAndASecondPressWaits() throws Exception {
		Activity rect = shape(R.id.layout_rectangle, 0, true);
		type(rect, R.id.ed_width, "50");
		type(rect, R.id.ed_height, "30");
		int cuts = CutApi.cuts().size();
		int read = run.plotter.commands().size();
		rect.findViewById(R.id.bt_cut).performClick();
		run.plotterAnswered("GETVF;");
		run.waitFor("the refusal", () -> rect.getString(R.string.show_state15).equals(ShadowToast.getTextOfLatestToast()));
		rect.findViewById(R.id.bt_cut).performClick();
		assertEquals(rect.getString(R.string.show_state87), ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		run.idle();
		List<String> commands = run.plotter.commands();
		assertEquals(1, Collections.frequency(commands.subList(read, commands.size()), "GETVF;"));
		assertTrue(run.plotter.files().isEmpty());
		assertEquals(cuts, CutApi.cuts().size());
		assertEquals(0, AccountApi.balance("ann"));
		assertEquals("500", ParmUtil.cutHeadUasageTime);
		assertFalse(rect.isFinishing());
	}

	/** Logs in, recharges with count cuts (if any), connects the plotter (if asked), opens the shape's screen. */
	private Activity shape(int row, int count, boolean connect) throws Exception {
		Activity custom = run.category(run.readyToCut("ann", count, connect), 0);
		run.screenshot("custom-shapes");
		custom.findViewById(row).performClick();
		return run.next();
	}

	/** Goes back from a shape's screen to the list of shapes and opens another. */
	private Activity other(Activity shape, int row) throws Exception {
		shape.findViewById(R.id.LinearLayout_back).performClick();
		run.next().findViewById(row).performClick();
		return run.next();
	}

	/** Fills the notch fields: W2, H2, R, TOP_R, BOT_R, W1, H1. */
	private static void notch(Activity shape, String... sizes) {
		int[] ids = {R.id.ed_width, R.id.ed_height, R.id.ed_radius, R.id.ed_top_radius, R.id.ed_btm_radius, R.id.ed_notch_width, R.id.ed_notch_height};
		for (int i = 0; i < ids.length; i++) {
			type(shape, ids[i], sizes[i]);
		}
	}

	/** Cut is tapped and refused with the message; nothing goes to the plotter. */
	private void refused(Activity shape, int message) {
		int read = run.plotter.commands().size();
		shape.findViewById(R.id.bt_cut).performClick();
		run.idle();
		assertEquals(shape.getString(message), ShadowToast.getTextOfLatestToast());
		assertEquals(read, run.plotter.commands().size());
	}

	/** Taps Cut and lets the cut run until the plotter has taken the file; returns the file. */
	/**
	 * The screen after the cut shows the tips, and the back key returns to the shape; checks what
	 * the cut cost (balance left, the server's record, the blade counter).
	 */
	private Activity afterTheCut(int balance) throws Exception {
		Activity attention = run.next();
		assertTrue(attention instanceof AttentionActivity);
		BannerView banner = attention.findViewById(R.id.bannerView);
		run.waitFor("the tips", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3
				&& banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
		run.screenshot("after-the-cut");
		assertEquals(balance, AccountApi.balance("ann"));
		CutApi.Cut last = CutApi.cuts().get(CutApi.cuts().size() - 1);
		assertEquals("ann", last.user);
		assertEquals(22026, last.membraneId);
		assertEquals("499", ParmUtil.GetSharedPreferences(attention, "cutHeadUasageTime"));
		attention.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return run.next();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
