package com.ixderex.zeroplotter;

import static com.ixderex.zeroplotter.AppRun.items;
import static com.ixderex.zeroplotter.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.encoding.QRCodeEncoder;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixderex.standin.PrintServerStandIn;
import com.ixderex.standin.ServerStandIn;
import com.ixderex.util.ParmUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * A picture for a phone's B film, printed through the print server
 * (PrintServerStandIn): from the gallery, with an effect (GalleryApi, stubs/server/data/gallery.json:
 * Warm has Red and Orange, Cool Green and Blue; the effects are the series the gallery leaves out),
 * from the album, or posted from another device to the print screen's upload server (port 8080).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintServerTest {
	private static final int RED = 0xFFD32F2F, ORANGE = 0xFFF57C00, GREEN = 0xFF388E3C, BLUE = 0xFF1976D2, GOLD = 0xFFFFC107;
	private AppRun run;
	private PrintServerStandIn printServer;

	@Before
	public void setUp() throws Exception {
		run = new AppRun();
		printServer = PrintServerStandIn.start();
		// The camera (asked for before scanning and sending) was allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	@After
	public void tearDown() {
		// The print screen's upload server holds port 8080 until the screen is destroyed.
		run.end();
	}

	/**
	 * Model One-B (70 x 140 mm), the gallery's Red in Warm and the Gold frame effect;
	 * Send composes the print image and the upload page shows the print server's page.
	 * WebView pages don't run under Robolectric, so the test does what the page does: its file
	 * input opens the app's picker (ProgressWebView's chooser), the user picks the composed
	 * picture, and the page's form posts it to the print server.
	 */
	@Test
	public void printAGalleryPictureWithAnEffect() throws Exception {
		// The print server was bound on an earlier day (printScreenRules binds one by its QR code).
		RuntimeEnvironment.getApplication().getSharedPreferences("printIp", Context.MODE_PRIVATE).edit()
				.putString("printIp", printServer.address()).commit();
		Activity print = printScreen("Acme", "Model One", "Model One-B");
		print.findViewById(R.id.bt_photo_gallery).performClick();
		Activity gallery = run.next();
		AdapterView<?> grid = run.listOf(gallery, R.id.gallery_gridview, 2);
		assertEquals("[Warm, Cool]", items(grid).toString());
		run.waitFor("the covers", () -> isNear(RED, middle(grid.getChildAt(0).findViewById(R.id.ItemImage))));
		run.screenshot("print-gallery");
		tap(gallery.findViewById(R.id.gallery_gridview), "Warm");
		Activity series = run.next();
		tap(run.listOf(series, R.id.series_gridview, 2), "Red");
		print = run.next();
		ImageView picture = print.findViewById(R.id.s5);
		run.waitFor("the picture", () -> isNear(RED, middle(picture)));
		print.findViewById(R.id.bt_custom_effect).performClick();
		Activity effects = run.next();
		assertEquals("[Gold frame, Purple frame]", items(run.listOf(effects, R.id.series_gridview, 2)).toString());
		tap(effects.findViewById(R.id.series_gridview), "Gold frame");
		print = run.next();
		ImageView effect = print.findViewById(R.id.s3), picture2 = print.findViewById(R.id.s5);
		ImageView outline = print.findViewById(R.id.s4);
		run.waitFor("the picture, the effect and the film's outline", () -> isNear(RED, middle(picture2)) && isNear(GOLD, edge(effect))
				&& bitmapOf(outline) != null && bitmapOf(outline).getHeight() < outline.getHeight());
		// The outline is drawn at the film's height in the 172 mm frame: 140 / 172 of it.
		assertEquals(outline.getHeight() * 140 / 172f, bitmapOf(outline).getHeight(), 1);
		run.screenshot("print-server-picture");

		print.findViewById(R.id.bt_send_file).performClick();
		run.idleFor(200);
		Activity upload = run.next();
		assertTrue(upload instanceof UploadPictureWebActivity);
		WebView page = upload.findViewById(R.id.webView1);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(printServer.address() + "/en", url);
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> submitForm(url, new File(uris[0].getPath())), null);
		Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
		File composed = new File(upload.getExternalCacheDir(), "svae_img.jpg");
		shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(composed)));

		assertEquals(1, printServer.received().size());
		PrintServerStandIn.Upload got = printServer.received().get(0);
		assertEquals("svae_img.jpg", got.fileName);
		// 1417 x 2126 (120 x 180 mm at 300 dpi), turned half round: the strip on the right, the
		// picture (the Red, without the effect, which is only shown) from 25 to 1158 across.
		Bitmap printed = BitmapFactory.decodeByteArray(got.data, 0, got.data.length);
		assertEquals(1417, printed.getWidth());
		assertEquals(2126, printed.getHeight());
		assertTrue(isNear(RED, printed.getPixel(600, 1063)));
		assertTrue(isNear(Color.WHITE, printed.getPixel(10, 1063)));
	}

	/**
	 * Upload from another device shows the QR code of the phone's Wi-Fi address and port 8080;
	 * the other device opens that page and posts a picture (its form), which the print screen shows.
	 */
	@Test
	public void pictureFromAnotherDevice() throws Exception {
		// This machine is the phone's Wi-Fi network: the other device reaches it at the loopback address.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Activity print = printScreen("Acme", "Model One", "Model One-B");
		print.findViewById(R.id.LinearLayout_upload).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		run.idle();
		run.screenshot("print-upload-qr", dialog.getWindow().getDecorView());
		String url = scan(bitmapOf(dialog.findViewById(R.id.iv_qrcode)));
		assertEquals("http://127.0.0.1:8080", url);
		submitForm(url, new File(ServerStandIn.DATA, "files/upload/gallery/green.png"));
		ImageView picture = print.findViewById(R.id.s5);
		run.waitFor("the picture", () -> isNear(GREEN, middle(picture)));
		assertFalse(dialog.isShowing());
		assertTrue(new File(print.getExternalCacheDir(), "upload.jpg").isFile());
	}

	/**
	 * The print screens' rules: a film with no size (176 x 176) → custom_tip4; one over the print
	 * server's 172 mm → custom_tip5 (neither opens the screen).
	 */
	@Test
	public void printChoiceLimits() throws Exception {
		Activity cut = cutScreen("Bolt", "Bolt X", "Bolt X-B");
		choosePrintServer(cut);
		assertEquals(cut.getString(R.string.custom_tip4), ShadowToast.getTextOfLatestToast());
		assertFalse(cut.isFinishing());
		cut.findViewById(R.id.LinearLayout_back).performClick();
		run.next().findViewById(R.id.LinearLayout_back).performClick();
		tap(run.listOf(run.next(), R.id.listView1, 2), "Bolt Max");
		cut = bFilm(run.next(), "Bolt Max-B");
		choosePrintServer(cut);
		assertEquals(cut.getString(R.string.custom_tip5), ShadowToast.getTextOfLatestToast());
		assertFalse(cut.isFinishing());
	}

	/**
	 * On the print screen: with no print server bound, Send scans one's QR code, keeps its address
	 * and opens its page; Photo's album: none picked → show_result_tip6, a photo picked shows; the
	 * gallery's search: empty → show_state56, no hit → show_state53, a hit → its picture, back on
	 * the print screen.
	 */
	@Test
	public void printScreenRules() throws Exception {
		Activity print = printScreen("Acme", "Model One", "Model One-B");
		CaptureActivity.setFrame(new QRCodeEncoder(print, 400, printServer.address()).encodeAsBitmap());
		print.findViewById(R.id.bt_send_file).performClick();
		assertTrue(run.next() instanceof CaptureActivity);
		run.back();
		assertEquals(print.getString(R.string.bind_succ), ShadowToast.getTextOfLatestToast());
		assertEquals(printServer.address(), ParmUtil.GetSharedPreferences(print, "printIp"));
		Activity page = run.next();
		assertEquals(printServer.address() + "/en", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		page.findViewById(R.id.LinearLayout_back).performClick();
		print = run.next();

		File photo = new File(ServerStandIn.DATA, "files/upload/gallery/orange.png");
		for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			print.findViewById(R.id.bt_photo).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
			Intent album = shadowOf(print).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, album.getAction());
			shadowOf(print).receiveResult(album, result, result == Activity.RESULT_OK ? new Intent().setData(Uri.fromFile(photo)) : null);
		}
		assertEquals(print.getString(R.string.show_result_tip6), ShadowToast.getTextOfLatestToast());
		ImageView picture = print.findViewById(R.id.s5);
		run.waitFor("the photo", () -> isNear(ORANGE, middle(picture)));

		print.findViewById(R.id.bt_photo_gallery).performClick();
		Activity gallery = run.next();
		run.listOf(gallery, R.id.gallery_gridview, 2);
		search(gallery, " ");
		assertEquals(gallery.getString(R.string.show_state56), ShadowToast.getTextOfLatestToast());
		search(gallery, "zzz");
		run.waitFor("no hit", () -> gallery.getString(R.string.show_state53).equals(ShadowToast.getTextOfLatestToast()));
		search(gallery, "blu");
		run.waitFor("the hit", gallery::isFinishing);
		AdapterView<?> hits = run.listOf(run.next(), R.id.series_gridview, 1);
		assertEquals("[Blue]", items(hits).toString());
		tap(hits, "Blue");
		print = run.next();
		assertTrue(print instanceof CustomPicPrintServerActivity);
		ImageView found = print.findViewById(R.id.s5);
		run.waitFor("the picture", () -> isNear(BLUE, middle(found)));
	}

	/** From the start: logs in, opens Home's Phone and this film of a brand's model; returns the cut screen. */
	private Activity cutScreen(String brand, String model, String film) throws Exception {
		run.launch();
		Activity classify = run.loggedIn("ann", "secret");
		tap(run.listOf(run.category(classify, 1), R.id.gridview, 1), brand);
		tap(run.listOf(run.next(), R.id.listView1, 1), model);
		return bFilm(run.next(), film);
	}

	/** Taps B on the films screen, then the film; returns the cut screen. */
	private Activity bFilm(Activity films, String film) throws Exception {
		films.findViewById(R.id.layout_b).performClick();
		tap(run.listOf(films, R.id.gridview, 1), film);
		return run.next();
	}

	/** The cut screen's print choice (bt_custom), Print server. */
	private void choosePrintServer(Activity cut) {
		cut.findViewById(R.id.bt_custom).performClick();
		run.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_print_pc).performClick();
	}

	/** The print server's screen for this film. */
	private Activity printScreen(String brand, String model, String film) throws Exception {
		choosePrintServer(cutScreen(brand, model, film));
		Activity print = run.next();
		assertTrue(print instanceof CustomPicPrintServerActivity);
		return print;
	}

	/**
	 * What a browser does with a page's upload form: reads the page, puts the file in its file input
	 * and posts the form (multipart) to its action.
	 */
	private static void submitForm(String pageUrl, File file) {
		try {
			String page = new String(ServerStandIn.readAll(new URL(pageUrl).openStream()), StandardCharsets.UTF_8);
			Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(page);
			Matcher input = Pattern.compile("type=\"file\" name=\"([^\"]*)\"").matcher(page);
			assertTrue(page, action.find() && input.find());
			HttpURLConnection post = (HttpURLConnection) new URL(new URL(pageUrl), action.group(1)).openConnection();
			String boundary = "----form" + System.nanoTime();
			post.setDoOutput(true);
			post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = post.getOutputStream()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + input.group(1) + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: " + URLConnection.guessContentTypeFromName(file.getName()) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(file.toPath()));
				out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, post.getResponseCode());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** What a camera reads from a QR code. */
	private static String scan(Bitmap code) throws Exception {
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
	}

	/** The colour in the middle of the picture an image view shows (0: none). */
	private static int middle(ImageView view) {
		Bitmap bitmap = bitmapOf(view);
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The colour at the middle of the left edge of the picture an image view shows (0: none). */
	private static int edge(ImageView view) {
		Bitmap bitmap = bitmapOf(view);
		return bitmap == null ? 0 : bitmap.getPixel(2, bitmap.getHeight() / 2);
	}

	private static Bitmap bitmapOf(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/** Colours within scaling's and JPEG's error (and no colour is none). */
	private static boolean isNear(int expected, int actual) {
		return Color.alpha(actual) == 0xFF && Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
	}

	private static void search(Activity screen, String keyword) {
		((EditText) screen.findViewById(R.id.search_text)).setText(keyword);
		screen.findViewById(R.id.bt_search).performClick();
	}
}
