package com.ixderex.zeroplotter;

import static com.ixderex.zeroplotter.AppRun.items;
import static com.ixderex.zeroplotter.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixderex.standin.AccountApi;
import com.ixderex.standin.CutApi;
import com.ixderex.standin.PlotterStandIn;
import com.ixderex.standin.ServerStandIn;
import com.ixderex.util.Base64Utils;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PictureServerDataUtil;
import com.ixderex.view.CustomEditTextPassDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The catalogue's models (Home's Phone, Watch and Phone Case categories), browsed,
 * searched, cut, edited and fine-adjusted. The films' cut files are in stubs/server/data/plt; the
 * plotter counts 40 units a millimetre and takes Y before X, so an extent reads "Y range x X range".
 * Model One-A is 70 x 140 mm (2800 x 5600); unless a test changes them, the splash's defaults
 * mirror it in X, swap X and Y and centre it in its size's box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelsTest {
	private static final int PHONE = 1, TABLETS = 2, PHONE_CASE = 3, WATCH = 4;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		run.plotterBoundTo("ann");
	}

	/** Phone, a brand, a model, its A film; size L and force 300; Cut (pressed twice), the cut (2024) decrypted and streamed. */
	@Test
	public void browseAndCutAModel() throws Exception {
		Activity cut = film(category(PHONE, 2, true), "Acme", "Model One", "Model One-A");
		assertEquals(cut.getString(R.string.model_of_film) + " Model One-A", text(cut, R.id.tv_model_of_film));
		cut.findViewById(R.id.bt_l).performClick();
		cut.findViewById(R.id.bt_force_300).performClick();
		run.plotterAnswered("THCF300;");
		paused();
		run.screenshot("model-cut");
		// L's box is 9800 x 12600: the 5600 across from 2100, the 2800 down from (12600 - 2800) / 2 - 304.
		assertEquals("4596..7396 x 2100..7700", PlotterStandIn.extent(cut(cut, true)));
		assertEquals("300", run.plotter.held("F"));
		afterTheCut(101, 1);
	}

	/** A film nearly as wide as L's box (Tabula 10-A, 160 x 240 mm: 6400 x 9600) is centred in it too. */
	@Test
	public void sizeLCentresAWideFilm() throws Exception {
		Activity cut = film(category(TABLETS, 1, true), "Tabula", "Tabula 10", "Tabula 10-A");
		cut.findViewById(R.id.bt_l).performClick();
		// L's box is 9800 x 12600: the 9600 across from 100, the 6400 down from (12600 - 6400) / 2 - 304.
		assertEquals("2796..9196 x 100..9700", PlotterStandIn.extent(cut(cut, false)));
	}

	/** The cut screen's checks: no plotter; the print choice of a phone's B film. */
	@Test
	public void cutScreenChecks() throws Exception {
		Activity cut = film(category(PHONE, 0, false), "Bolt", "Bolt X", "Bolt X-A");
		cut.findViewById(R.id.bt_cut).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(cut.getString(R.string.show_state112), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		// A phone's B film offers the print screens; this one has no size, which they refuse.
		cut.findViewById(R.id.LinearLayout_back).performClick();
		Activity films = run.next();
		films.findViewById(R.id.layout_b).performClick();
		cut = film(films, null, null, "Bolt X-B");
		cut.findViewById(R.id.bt_custom).performClick();
		run.idle();
		run.screenshot("model-print-choice", ShadowDialog.getLatestDialog().getWindow().getDecorView());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_print_box).performClick();
		assertEquals(cut.getString(R.string.custom_tip4), ShadowToast.getTextOfLatestToast());
		assertFalse(cut.isFinishing());
	}

	/** Search from the brands (in all, 2026; a brand by its name) and in a brand (2025); empty and no-hit. */
	@Test
	public void searchInABrandAndInAll() throws Exception {
		Activity brands = category(PHONE, 0, false);
		search(brands, " ");
		assertEquals(brands.getString(R.string.show_state56), ShadowToast.getTextOfLatestToast());
		search(brands, "model");
		run.waitFor("the hits", brands::isFinishing);
		Activity found = run.next();
		assertEquals("[Model One<Acme>, Model Two<Acme>]", items(run.listOf(found, R.id.listView1, 2)).toString());
		search(found, "zzz");
		run.waitFor("no hit", () -> found.getString(R.string.show_state53).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((AdapterView<?>) found.findViewById(R.id.listView1)).getAdapter().getCount());
		found.findViewById(R.id.LinearLayout_back).performClick();
		brands = run.next();
		tap(brands.findViewById(R.id.gridview), "Bolt");
		run.next().findViewById(R.id.LinearLayout_back).performClick();
		// A brand's whole name typed opens that brand, titled with it (not with Bolt, opened before).
		search(run.next(), "acme");
		Activity models = run.next();
		assertEquals("Acme", text(models, R.id.tv_show_type));
		run.listOf(models, R.id.listView1, 2);
		search(models, "two");
		run.waitFor("the hit", () -> ((AdapterView<?>) models.findViewById(R.id.listView1)).getAdapter().getCount() == 1);
		run.screenshot("model-search");
		tap(models.findViewById(R.id.listView1), "Model Two");
		assertEquals("[Model Two-A]", items(run.listOf(run.next(), R.id.gridview, 1)).toString());
	}

	/** A code-protected brand, a wrong and the right code. */
	@Test
	public void passwordBrand() throws Exception {
		Activity brands = category(PHONE, 0, false);
		CustomEditTextPassDialog dialog = passDialog(brands);
		run.idle();
		run.screenshot("brand-password", dialog.getWindow().getDecorView());
		dialog.getEditText().setText("000001");
		dialog.findViewById(R.id.bt_sure).performClick();
		assertEquals(brands.getString(R.string.show_state05), ShadowToast.getTextOfLatestToast());
		assertFalse(brands.isFinishing());
		dialog = passDialog(brands);
		dialog.getEditText().setText("305040");
		dialog.findViewById(R.id.bt_sure).performClick();
		assertEquals("[Super 9]", items(run.listOf(run.next(), R.id.listView1, 1)).toString());
	}

	/** The edit screen, offline then online (OkHttp download), a segment picked, enlarged, saved and cut; the kept edit opens offline. */
	@Test
	public void editAndCutTheEdit() throws Exception {
		Activity cut = film(category(PHONE, 1, true), "Acme", "Model One", "Model One-A");
		// Offline, with no copy of the file yet.
		offline();
		cut.findViewById(R.id.iv_modified).performClick();
		Activity edit = run.next();
		run.waitFor("the failed download", () -> edit.getString(R.string.wifi_stat_disconnect).equals(ShadowToast.getTextOfLatestToast()));
		ServerStandIn.start();
		edit.findViewById(R.id.layout_back).performClick();
		run.next().findViewById(R.id.iv_modified).performClick();
		Activity online = run.next();
		AdapterView<?> segments = run.listOf(online, R.id.plt_gridview, 2);
		segments.performItemClick(segments.getAdapter().getView(1, null, segments), 1, 1);
		// The picked segment enlarged in X by 5 mm, then in Y by 2 mm, where decimals take a comma.
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("es", "ES"));
		try {
			zoom(online, R.id.bt_enlarge, R.id.bt_left_right, "5");
			zoom(online, R.id.bt_enlarge, R.id.bt_up_down, "2");
		} finally {
			Locale.setDefault(locale);
		}
		run.screenshot("model-edit");
		online.findViewById(R.id.layout_save).performClick();
		run.waitFor("the saved edit", online::isFinishing);
		File files = online.getFilesDir();
		String saved = files + "/data/modified/" + Base64Utils.encodeToString2("Acme") + "/" + Base64Utils.encodeToString2("model-one-a") + "md.th";
		assertTrue(new File(files, "data/plt/model-one-a.ecd").isFile());
		assertEquals(saved, new String(Files.readAllBytes(new File(files, "modified_info").toPath())).trim());
		cut = run.next();
		assertEquals(View.VISIBLE, cut.findViewById(R.id.plt_view).getVisibility());
		run.screenshot("model-cut-edited");
		// The edit keeps the outline (M's box is 8000 x 11200); the slot, 800 x 120, is 1000 x 200 about its centre.
		assertEquals("[3896..6696 x 1200..6800, 4796..5796 x 6360..6560]", paths(cut(cut, false)).toString());
		cut = afterTheCut(101, 0);
		// Offline, the kept edit opens from the phone.
		offline();
		cut.findViewById(R.id.iv_modified).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_modify).performClick();
		run.listOf(run.next(), R.id.plt_gridview, 2);
	}

	/** Taps Enlarge or Shrink on the edit screen, the direction, and zooms by this many mm. */
	private void zoom(Activity edit, int button, int direction, String mm) {
		edit.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(direction).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.ed_tiny)).setText(mm);
		dialog.findViewById(R.id.negativeButton).performClick();
		run.idle();
	}

	/** Force under 10, return distance, X mirror, not centred, turned 90 degrees; then the cut. */
	@Test
	public void fineAdjust() throws Exception {
		Activity cut = film(category(PHONE, 1, true), "Acme", "Model One", "Model One-A");
		cut.findViewById(R.id.bt_adjust).performClick();
		Activity adjust = run.next();
		run.plotterAnswered("GETHOMEDIST;");
		assertEquals(adjust.getString(R.string.force) + "120", text(adjust, R.id.tv_show_force));
		SeekBar force = adjust.findViewById(R.id.sb_force);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(force).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(force);
		force.setProgress(0);
		listener.onStopTrackingTouch(force);
		assertEquals(adjust.getString(R.string.show_state73), ShadowToast.getTextOfLatestToast());
		run.plotterAnswered("THCF10;");
		paused();
		adjust.findViewById(R.id.bt_return_add).performClick();
		run.plotterAnswered("HOMEDIST:0.2;");
		paused();
		assertEquals(21, ((SeekBar) adjust.findViewById(R.id.sb_return)).getProgress());
		adjust.findViewById(R.id.sb_xmirror).performClick();
		adjust.findViewById(R.id.sb_center_cut).performClick();
		((EditText) adjust.findViewById(R.id.ed_rotate_angle)).setText("90");
		run.screenshot("model-fine-adjust");
		adjust.findViewById(R.id.LinearLayout_back).performClick();
		assertEquals("10", run.plotter.held("F"));
		assertEquals("0.2", run.plotter.held("HOMEDIST"));
		assertEquals("1", ParmUtil.GetSharedPreferences(adjust, "xmirror"));
		assertEquals("1", ParmUtil.GetSharedPreferences(adjust, "cut_center"));
		assertEquals("90", ParmUtil.GetSharedPreferences(adjust, "rotateNum"));
		cut = run.next();
		// Turned 90 degrees (5600 x 2800), mirrored in both axes, swapped, not centred: 200 in.
		assertEquals("0..5600 x 200..3000", PlotterStandIn.extent(cut(cut, false)));
		assertEquals("0.0", ParmUtil.GetSharedPreferences(cut, "rotateNum"));
		afterTheCut(101, 0);
	}

	/** The "more" page shows category 12's picture. */
	@Test
	public void morePage() throws Exception {
		Activity cut = film(category(PHONE, 0, false), "Acme", "Model One", "Model One-A");
		cut.findViewById(R.id.LinearLayout_next).performClick();
		Activity more = run.next();
		ImageView qr = more.findViewById(R.id.qr_code);
		run.waitFor("the picture", () -> qr.getDrawable() instanceof BitmapDrawable && isBlackInTheMiddle(((BitmapDrawable) qr.getDrawable()).getBitmap()));
		run.screenshot("model-more");
		assertEquals("http://film-server.example/images/more/more.png", PictureServerDataUtil.qrCodeUrl);
		more.findViewById(R.id.LinearLayout_back).performClick();
		assertTrue(run.next() instanceof ModelCutActivity);
	}

	/** Home's Phone Case through the shop's screens (2033) to a case film (2034), cut (2036). */
	@Test
	public void phoneCase() throws Exception {
		Activity shop = category(PHONE_CASE, 1, true);
		assertEquals("[Soft case, Hard case]", items(run.listOf(shop, R.id.gridview, 2)).toString());
		run.screenshot("phone-case-styles");
		tap(shop.findViewById(R.id.gridview), "Soft case");
		Activity brands = run.next();
		tap(run.listOf(brands, R.id.gridview, 1), "Acme");
		Activity series = run.next();
		tap(run.listOf(series, R.id.gridview, 1), "Acme One series");
		Activity models = run.next();
		run.listOf(models, R.id.listView1, 2);
		search(models, "");
		assertEquals(models.getString(R.string.show_state56), ShadowToast.getTextOfLatestToast());
		tap(models.findViewById(R.id.listView1), "Case One");
		Activity films = run.next();
		assertEquals("Case One", text(films, R.id.tv_model));
		Activity cut = film(films, null, null, "Case One-A");
		// 76 x 154 mm (3040 x 6160) in M's box: 6160 across from 920, 3040 down from 3776.
		assertEquals("3776..6816 x 920..7080", PlotterStandIn.extent(cut(cut, false)));
		afterTheCut(701, 0);
	}

	/** A series' whole name typed on the series screen opens its models. */
	@Test
	public void phoneCaseSeriesByName() throws Exception {
		Activity shop = category(PHONE_CASE, 0, false);
		tap(run.listOf(shop, R.id.gridview, 2), "Soft case");
		Activity brands = run.next();
		tap(run.listOf(brands, R.id.gridview, 1), "Acme");
		Activity series = run.next();
		run.listOf(series, R.id.gridview, 1);
		search(series, "acme one series");
		Activity models = run.next();
		assertEquals(PhoneModelActivity.class, models.getClass());
		assertEquals("[Case One, Case One Plus]", items(run.listOf(models, R.id.listView1, 2)).toString());
	}

	/** Lists longer than a page (100): the brands and a brand's models come page by page. */
	@Test
	public void longListsArePaged() throws Exception {
		Activity brands = category(WATCH, 0, false);
		AdapterView<?> grid = run.listOf(brands, R.id.gridview, 101);
		assertEquals("Watch 101", items(grid).get(100));
		tap(grid, "Watch 101");
		List<String> models = items(run.listOf(run.next(), R.id.listView1, 101));
		assertEquals("W101 No. 001", models.get(0));
		assertEquals("W101 No. 101", models.get(100));
	}

	/**
	 * From the start: connects the plotter (if asked), logs in, recharges count cuts (if any) and
	 * opens the Home category at this position; returns the screen it opens.
	 */
	private Activity category(int position, int count, boolean connect) throws Exception {
		return run.category(run.readyToCut("ann", count, connect), position);
	}

	/** Taps the brand (if given) on the brand grid, then the model (if given), then the film; returns the cut screen. */
	private Activity film(Activity screen, String brand, String model, String film) throws Exception {
		if (brand != null) {
			tap(run.listOf(screen, R.id.gridview, 1), brand);
			screen = run.next();
		}
		if (model != null) {
			tap(run.listOf(screen, R.id.listView1, 1), model);
			screen = run.next();
		}
		tap(run.listOf(screen, R.id.gridview, 1), film);
		return run.next();
	}

	/**
	 * The phone's network goes down: no host name resolves. (The app reaches the server stand-in
	 * through the proxy setting, which ServerStandIn.start() sets again.)
	 */
	private static void offline() {
		System.clearProperty("http.proxyHost");
	}

	/** Waits out the pause that a setting sent to the plotter takes (its progress dialog). */
	private void paused() throws Exception {
		Dialog pause = ShadowDialog.getLatestDialog();
		run.waitFor("the setting's pause", () -> !pause.isShowing());
	}

	private CustomEditTextPassDialog passDialog(Activity brands) throws Exception {
		tap(run.listOf(brands, R.id.gridview, 3), "tri-Super");
		return (CustomEditTextPassDialog) ShadowDialog.getLatestDialog();
	}

	private static void search(Activity screen, String keyword) {
		((EditText) screen.findViewById(R.id.search_text)).setText(keyword);
		screen.findViewById(R.id.bt_search).performClick();
	}

	/**
	 * Taps Cut (twice, if asked: the second press within 5 s is refused) and lets the cut run until
	 * the plotter has taken the file; returns the file.
	 */
	private String cut(Activity cut, boolean twice) throws Exception {
		int files = run.plotter.files().size();
		int read = run.plotter.commands().size();
		cut.findViewById(R.id.bt_cut).performClick();
		if (twice) {
			cut.findViewById(R.id.bt_cut).performClick();
			assertEquals(cut.getString(R.string.show_state87), ShadowToast.getTextOfLatestToast());
		}
		run.plotterAnswered("GETVF;");
		run.waitFor("the cut file", () -> run.plotter.files().size() > files);
		run.waitFor("the screen after the cut", cut::isFinishing);
		List<String> commands = run.plotter.commands();
		assertEquals(1, Collections.frequency(commands.subList(read, commands.size()), "GETVF;"));
		return run.plotter.files().get(files);
	}

	/** The extent of each path of a cut file (a pen-up move and the cuts after it). */
	private static List<String> paths(String file) {
		List<String> paths = new ArrayList<>();
		for (String path : file.substring(file.indexOf("IN;U") + 4, file.lastIndexOf('@')).split(";U")) {
			if (path.contains("D")) {
				paths.add(PlotterStandIn.extent("IN;U" + path + "@"));
			}
		}
		return paths;
	}

	/** The screen after the cut, and what the cut cost; the back key returns to the cut screen. */
	private Activity afterTheCut(int film, int balance) throws Exception {
		Activity attention = run.next();
		assertTrue(attention instanceof AttentionActivity);
		assertEquals(balance, AccountApi.balance("ann"));
		CutApi.Cut last = CutApi.cuts().get(CutApi.cuts().size() - 1);
		assertEquals("ann", last.user);
		assertEquals(film, last.membraneId);
		assertEquals("499", ParmUtil.GetSharedPreferences(attention, "cutHeadUasageTime"));
		attention.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Activity back = run.next();
		assertTrue(back instanceof ModelCutActivity);
		return back;
	}

	private static boolean isBlackInTheMiddle(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == Color.BLACK;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
