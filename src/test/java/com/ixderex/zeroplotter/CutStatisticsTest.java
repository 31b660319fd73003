package com.ixderex.zeroplotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.ixderex.standin.AccountApi;
import com.ixderex.standin.CutApi;
import com.ixderex.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The cut statistics (Me bt_details): the Daily page (the last seven days: a line per brand of
 * the top five, a point per day, the count of each day) and the Data page (the pie of the top five
 * brands; week, month, quarter), from the cut records that the server keeps (2027).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutStatisticsTest {
	// The custom shapes cut film 22026 ("Custom"), of the catalogue's brand "User-defined"; films
	// 91101..91601 ("A") belong to the brands Watch, Lens, Tablet, Laptop, Console and Dashcam.
	private static final int WATCH = 91101, LENS = 91201, TABLET = 91301, LAPTOP = 91401, CONSOLE = 91501, DASHCAM = 91601;
	private AppRun run;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
	}

	@Test
	public void cutsMadeShowOnTheDailyAndDataPages() throws Exception {
		run.plotterBoundTo("bea");
		Activity rect = rectangle(run.readyToCut("bea", 2, true));
		rect = cut(cut(rect));
		rect.findViewById(R.id.LinearLayout_back).performClick();
		run.next().findViewById(R.id.LinearLayout_back).performClick();

		Activity stats = statistics(run.next());
		run.screenshot("statistics-daily");
		View daily = page(stats, DailyFragment.class);
		assertEquals("0 PCS", text(daily, R.id.tv_show_psc));
		assertEquals(stats.getString(R.string.sales) + "(2)", text(daily, R.id.tv_sales));
		assertEquals(days(2, 0, 0, 0, 0, 0, 0), rows(daily));
		LineChart line = daily.findViewById(R.id.chart);
		assertEquals("User-defined [0, 0, 0, 0, 0, 0, 2]", lines(line));
		for (int x = 0; x < 7; x++) {
			assertEquals(DateUtil.getMD(x - 6), line.getXAxis().getFormattedLabel(x));
		}

		stats.findViewById(R.id.layout_data).performClick();
		run.idle();
		View data = dataPage(stats);
		run.screenshot("statistics-data");
		assertEquals(stats.getString(R.string.sales) + "(2)", text(data, R.id.tv_sales));
		assertEquals("[Custom 2]", rows(data).toString());
		assertEquals("[User-defined 2]", slices(data.findViewById(R.id.test_chart)));

		stats.findViewById(R.id.LinearLayout_back).performClick();
		FragmentActivity back = (FragmentActivity) run.next();
		assertTrue(back.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof MeFragment);
	}

	@Test
	public void noCutsShowZero() throws Exception {
		run.launch();
		Activity stats = statistics(run.loggedIn("cid", "secret"));
		View daily = page(stats, DailyFragment.class);
		assertEquals("0 PCS", text(daily, R.id.tv_show_psc));
		assertEquals(stats.getString(R.string.sales) + "(0)", text(daily, R.id.tv_sales));
		assertEquals(days(0, 0, 0, 0, 0, 0, 0), rows(daily));
		assertNull(((LineChart) daily.findViewById(R.id.chart)).getData());

		stats.findViewById(R.id.layout_data).performClick();
		run.idle();
		View data = dataPage(stats);
		assertEquals(stats.getString(R.string.sales) + "(0)", text(data, R.id.tv_sales));
		assertEquals(0, ((ListView) data.findViewById(R.id.list_show_brand)).getAdapter().getCount());
		assertEquals("[]", slices(data.findViewById(R.id.test_chart)));
	}

	/** The screen is left before a page's count has run: the count is dropped and the app goes on. */
	@Test
	public void leavingBeforeThePagesCountKeepsTheApp() throws Exception {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		run.launch();
		Activity classify = run.loggedIn("cid", "secret");
		classify.findViewById(R.id.id_tab_me).performClick();
		run.idle();
		classify.findViewById(R.id.bt_details).performClick();
		Activity stats = run.next();
		run.waitFor("the daily page's count", () -> held.size() == 1);
		stats.findViewById(R.id.layout_data).performClick();
		run.idle();
		assertEquals(2, held.size());
		// The daily count runs now, but its update reaches the screen only once it has been left.
		Thread daily = new Thread(held.get(0));
		daily.start();
		daily.join();
		stats.findViewById(R.id.LinearLayout_back).performClick();
		FragmentActivity back = (FragmentActivity) run.next();
		// The data page's count runs only once the screen has been left.
		held.get(1).run();
		run.idle();
		assertTrue(back.getSupportFragmentManager().findFragmentById(R.id.id_content) instanceof MeFragment);
	}

	/**
	 * The screen asks for the last 90 days (from 00:00:00 90 days back to today 23:59:59), 100
	 * records a page, page after page; the Daily page and the week count the last seven days (six
	 * back to today), the month 30 days back, the quarter 90. Of more than five brands the five with
	 * the most cuts are drawn, most first.
	 */
	@Test
	public void sevenDaysInPagesAndTheTopFiveBrands() throws Exception {
		AccountApi.register("dan", "secret");
		record(-60, 3600, LAPTOP, 5);
		record(-40, 12, LENS, 1);
		record(-20, 3600, DASHCAM, 3);
		record(-8, 3600, DASHCAM, 3);
		record(-7, 23 * 3600 + 59 * 60 + 59, WATCH, 1);
		record(-6, 30, LENS, 1);
		record(-6, 40, DASHCAM, 1);
		record(-5, 3600, TABLET, 2);
		record(-3, 3600, WATCH, 6);
		record(-3, 7200, LAPTOP, 1);
		record(-1, 3600, LENS, 4);
		record(-1, 7200, CONSOLE, 2);
		record(0, 1, WATCH, 100);
		record(0, 2, TABLET, 2);
		record(0, 3, LAPTOP, 2);
		run.launch();
		Activity stats = statistics(run.loggedIn("dan", "secret"));
		View daily = page(stats, DailyFragment.class);
		run.screenshot("statistics-daily-top-five");
		assertEquals(stats.getString(R.string.sales) + "(121)", text(daily, R.id.tv_sales));
		assertEquals("17 PCS", text(daily, R.id.tv_show_psc));
		assertEquals(days(104, 6, 0, 7, 0, 2, 2), rows(daily));
		assertEquals("Watch [0, 0, 0, 6, 0, 0, 100], Lens [1, 0, 0, 0, 0, 4, 0], Tablet [0, 2, 0, 0, 0, 0, 2], "
				+ "Laptop [0, 0, 0, 1, 0, 0, 2], Console [0, 0, 0, 0, 0, 2, 0]", lines(daily.findViewById(R.id.chart)));

		stats.findViewById(R.id.layout_data).performClick();
		run.idle();
		View data = dataPage(stats);
		run.screenshot("statistics-data-top-five");
		String top = "[Watch 106, Lens 5, Tablet 4, Laptop 3, Console 2]";
		assertEquals(top, slices(data.findViewById(R.id.test_chart)));
		period(data, R.id.bt_month, 128, "[Watch 107, Dashcam 7, Lens 5, Tablet 4, Laptop 3]");
		period(data, R.id.bt_quarter, 134, "[Watch 107, Laptop 8, Dashcam 7, Lens 6, Tablet 4]");
		period(data, R.id.bt_week, 121, top);
	}

	/** Taps a period on the Data page: its count of cuts and its top five brands. */
	private void period(View data, int button, int sales, String top) {
		data.findViewById(button).performClick();
		run.idle();
		assertEquals(data.getContext().getString(R.string.sales) + "(" + sales + ")", text(data, R.id.tv_sales));
		assertEquals("[A " + sales + "]", rows(data).toString());
		assertEquals(top, slices(data.findViewById(R.id.test_chart)));
	}

	/** Records count cuts of the film for dan, made the given days from today, seconds after midnight. */
	private static void record(int day, int second, int film, int count) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, day);
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, second);
		time.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < count; i++) {
			CutApi.record("dan", film, time.getTime());
		}
	}

	/** Home "User-defined" → the rectangle, 50 x 30 mm. */
	private Activity rectangle(Activity classify) throws Exception {
		run.category(classify, 0).findViewById(R.id.layout_rectangle).performClick();
		Activity rect = run.next();
		((EditText) rect.findViewById(R.id.ed_width)).setText("50");
		((EditText) rect.findViewById(R.id.ed_height)).setText("30");
		return rect;
	}

	/** Cuts the shape through the plotter; returns the shape's screen that the screen after the cut goes back to. */
	private Activity cut(Activity shape) throws Exception {
		run.cut(shape);
		Activity attention = run.next();
		attention.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return run.next();
	}

	/** Me tab → bt_details: the statistics screen, once its Daily page is drawn. */
	private Activity statistics(Activity classify) throws Exception {
		classify.findViewById(R.id.id_tab_me).performClick();
		run.idle();
		classify.findViewById(R.id.bt_details).performClick();
		Activity stats = run.next();
		run.waitFor("the daily page", () -> {
			Fragment daily = fragment(stats, DailyFragment.class);
			return daily != null && daily.getView() != null && text(daily.getView(), R.id.tv_show_psc).length() > 0;
		});
		run.idle();
		return stats;
	}

	private View dataPage(Activity stats) throws Exception {
		run.waitFor("the data page", () -> fragment(stats, DataFragment.class) != null
				&& ((PieChart) page(stats, DataFragment.class).findViewById(R.id.test_chart)).getData() != null);
		return page(stats, DataFragment.class);
	}

	private static View page(Activity stats, Class<? extends Fragment> type) {
		return fragment(stats, type).getView();
	}

	private static Fragment fragment(Activity stats, Class<? extends Fragment> type) {
		for (Fragment f : ((FragmentActivity) stats).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	/** The Daily list as it should read: today first, then each day before, with its count. */
	private static List<String> days(int... counts) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < counts.length; i++) {
			rows.add(DateUtil.getYMD(-i) + " " + counts[i]);
		}
		return rows;
	}

	/** The rows of a page's list, each as its two texts. */
	private static List<String> rows(View page) {
		ListView list = page.findViewById(R.id.list_show_brand);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(text(row, R.id.tv_product_brand) + " " + text(row, R.id.tv_sales));
		}
		return rows;
	}

	/** Each line of the chart: its name and its values from the first day to the last. */
	private static String lines(LineChart chart) {
		StringBuilder out = new StringBuilder();
		for (LineDataSet set : chart.getData().getDataSets()) {
			List<Integer> values = new ArrayList<>();
			for (Entry e : set.getValues()) {
				assertEquals(values.size(), (int) e.getX());
				values.add((int) e.getY());
			}
			out.append(out.length() > 0 ? ", " : "").append(set.getLabel()).append(" ").append(values);
		}
		return out.toString();
	}

	private static String slices(PieChart chart) {
		List<String> slices = new ArrayList<>();
		for (PieEntry e : chart.getData().getDataSet().getValues()) {
			slices.add(e.getLabel() + " " + (int) e.getValue());
		}
		return slices.toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
