package com.ixderex.zeroplotter;

import static com.ixderex.zeroplotter.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.encoding.QRCodeEncoder;
import com.ixderex.standin.PrintApi;
import com.ixderex.util.ParmUtil;
import com.ixderex.view.CustomEditTextIpDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.canon.android.print.ij.sdk.CanonPrintDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A picture from the album, placed for a phone's B film (Model One-B, 70 x 140 mm),
 * composed into the 1417 x 2126 print image and printed on a Canon printer or through a cloud box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintersTest {
	private static final int PICTURE = Color.rgb(20, 40, 220);
	private AppRun run;
	private final List<byte[]> printed = Collections.synchronizedList(new ArrayList<byte[]>());

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		CanonPrintDevice.registerPrinter("Canon TS stand-in", InetAddress.getLoopbackAddress(), printed);
	}

	@After
	public void tearDown() {
		// The print screen's upload server holds port 8080 until the screen is destroyed.
		run.end();
	}

	/** Discovery finds the printer; sending before choosing it is refused, then it prints the composed picture. */
	@Test
	public void printOnADiscoveredCanonPrinter() throws Exception {
		Activity canon = printScreen(R.id.bt_print_canon);
		pick(canon);
		canon.findViewById(R.id.bt_send_file).performClick();
		assertEquals(canon.getString(R.string.show_result_tip7), ShadowToast.getTextOfLatestToast());
		run.waitFor("the printer found", () -> !ParmUtil.mPrinterList.isEmpty());
		canon.findViewById(R.id.bt_select_print).performClick();
		AlertDialog printers = ShadowAlertDialog.getLatestAlertDialog();
		run.idle();
		run.screenshot("canon-printers", printers.getWindow().getDecorView());
		assertEquals("Canon TS stand-in", printers.getListView().getAdapter().getItem(0).toString().replaceAll("\\(.*", ""));
		shadowOf(printers).clickOnItem(0);
		canon.findViewById(R.id.bt_send_file).performClick();
		run.waitFor("the print", () -> printed.size() == 1);
		assertComposed(printed.get(0));
	}

	/** The printer's IP typed in Add printer; an empty entry and an address with no printer are refused. */
	@Test
	public void printOnACanonPrinterByItsAddress() throws Exception {
		Activity canon = printScreen(R.id.bt_print_canon);
		pick(canon);
		typeAddress(canon, "");
		assertEquals(canon.getString(R.string.show_state56), ShadowToast.getTextOfLatestToast());
		typeAddress(canon, "127.0.0.2");
		run.waitFor("no printer there", () -> canon.getString(R.string.tip_match_devices_failed).equals(ShadowToast.getTextOfLatestToast()));
		canon.findViewById(R.id.bt_send_file).performClick();
		assertEquals(canon.getString(R.string.show_result_tip7), ShadowToast.getTextOfLatestToast());
		typeAddress(canon, InetAddress.getLoopbackAddress().getHostAddress());
		run.waitFor("the printer", () -> canon.getString(R.string.tip_match_devices_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), ParmUtil.GetSharedPreferences(canon, "printIp"));
		canon.findViewById(R.id.bt_send_file).performClick();
		run.waitFor("the print", () -> printed.size() == 1);
		assertComposed(printed.get(0));
	}

	/** The box bound by its QR code, its printers refreshed and listed, one picked; it gets the composed picture. */
	@Test
	public void printThroughACloudBox() throws Exception {
		PrintApi.addBox("BOX-7", "key-7", "Office printer", "Hall printer");
		Activity box = printScreen(R.id.bt_print_box);
		pick(box);
		scanBox(box, R.id.bt_send_file, "{\"deviceId\":\"BOX-7\",\"deviceKey\":\"key-7\"}");
		assertEquals(box.getString(R.string.bind_succ), ShadowToast.getTextOfLatestToast());
		assertEquals("BOX-7", ParmUtil.GetSharedPreferences(box, "deviceID"));
		assertEquals("key-7", ParmUtil.GetSharedPreferences(box, "deviceKey"));
		box.findViewById(R.id.bt_send_file).performClick();
		run.waitFor("the printers", () -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog printers = ShadowAlertDialog.getLatestAlertDialog();
		run.idle();
		run.screenshot("box-printers", printers.getWindow().getDecorView());
		assertEquals("Hall printer", printers.getListView().getAdapter().getItem(1));
		shadowOf(printers).clickOnItem(1);
		// The screen composes the picture a frame (200 ms) after hiding the film's outline.
		run.idleFor(200);
		run.waitFor("the print sent", () -> box.getString(R.string.print_commit_succ).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, PrintApi.printed("BOX-7", "Office printer").size());
		assertEquals(1, PrintApi.printed("BOX-7", "Hall printer").size());
		assertComposed(PrintApi.printed("BOX-7", "Hall printer").get(0));
	}

	/** The cloud box's refusals: a box the service does not know; a bound box (bound again from Add printer) with no printer behind it. */
	@Test
	public void cloudBoxRefusals() throws Exception {
		PrintApi.addBox("BOX-8", "key-8");
		Activity box = printScreen(R.id.bt_print_box);
		pick(box);
		scanBox(box, R.id.bt_send_file, "{\"deviceId\":\"BOX-0\",\"deviceKey\":\"key-0\"}");
		assertEquals(box.getString(R.string.show_state19), send(box));
		scanBox(box, R.id.LinearLayout_add, "{\"deviceId\":\"BOX-8\",\"deviceKey\":\"key-8\"}");
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(box.getString(R.string.show_result_tip7), send(box));
		// No list of printers to pick from, so nothing is printed.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Taps Send with a box bound; returns what the screen says once the box's reply is in. */
	private String send(Activity box) throws Exception {
		int shown = ShadowToast.shownToastCount();
		box.findViewById(R.id.bt_send_file).performClick();
		run.waitFor("the box's reply", () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Send (with no box bound) or Add printer opens the scanner, which reads the box's QR code from this frame; back on the box screen. */
	private void scanBox(Activity box, int button, String code) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity.setFrame(new QRCodeEncoder(box, 400, code).encodeAsBitmap());
		box.findViewById(button).performClick();
		run.next();
		run.back();
		// The print screen takes a tap on the same button within a second as a double tap.
		Thread.sleep(1000);
	}

	/** Add printer: types the printer's address and confirms it. */
	private void typeAddress(Activity canon, String address) throws Exception {
		canon.findViewById(R.id.LinearLayout_add).performClick();
		CustomEditTextIpDialog dialog = (CustomEditTextIpDialog) ShadowDialog.getLatestDialog();
		run.idle();
		run.screenshot("canon-address", dialog.getWindow().getDecorView());
		dialog.getEditText().setText(address);
		dialog.findViewById(R.id.bt_sure).performClick();
	}

	/** From the start: logs in, opens Model One-B from Home's Phone and taps this print choice; returns the print screen. */
	private Activity printScreen(int choice) throws Exception {
		run.launch();
		Activity classify = run.loggedIn("ann", "secret");
		tap(run.listOf(run.category(classify, 1), R.id.gridview, 1), "Acme");
		tap(run.listOf(run.next(), R.id.listView1, 1), "Model One");
		Activity films = run.next();
		films.findViewById(R.id.layout_b).performClick();
		tap(run.listOf(films, R.id.gridview, 1), "Model One-B");
		Activity cut = run.next();
		cut.findViewById(R.id.bt_custom).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		return run.next();
	}

	/** Picks a picture from the album (bt_photo, the menu's album row): the album hands back a file's Uri. */
	private void pick(Activity screen) throws Exception {
		screen.findViewById(R.id.bt_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(PICTURE);
		File file = new File(screen.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		ImageView placed = screen.findViewById(R.id.s5);
		run.waitFor("the picture placed", () -> placed.getDrawable() != null);
		run.screenshot(screen.getClass().getSimpleName() + "-placed");
	}

	/** The print image: 1417 x 2126, turned 180 degrees; the picture fills its middle. */
	private static void assertComposed(byte[] image) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		assertEquals(1417, bitmap.getWidth());
		assertEquals(2126, bitmap.getHeight());
		int middle = bitmap.getPixel(700, 1063);
		assertTrue(Integer.toHexString(middle), Math.abs(Color.blue(middle) - Color.blue(PICTURE)) < 16
				&& Math.abs(Color.red(middle) - Color.red(PICTURE)) < 16);
	}
}
