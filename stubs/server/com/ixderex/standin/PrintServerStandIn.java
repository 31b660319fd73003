package com.ixderex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the print server, the box on the local network that commands the printers: its web
 * page (at its address, "/en" in English) has a form that uploads a picture (multipart POST to
 * /upload) for its printer. The app's upload page (UploadPictureWebActivity) shows that page at the
 * address the app keeps as printIp. It runs on this machine and keeps every picture it got.
 */
public class PrintServerStandIn {
	/** One uploaded file: the form field, the file's name and type, and its bytes. */
	public static class Upload {
		public final String field, fileName, contentType;
		public final byte[] data;

		Upload(String field, String fileName, String contentType, byte[] data) {
			this.field = field;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	private static final String PAGE = "<!DOCTYPE html><html lang=\"%s\"><head><meta charset=\"utf-8\"><title>Print server</title></head>"
			+ "<body><form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
			+ "<input type=\"file\" name=\"picture\" accept=\"image/*\"> <input type=\"submit\" value=\"Print\"></form>%s</body></html>";
	private static PrintServerStandIn instance;
	private final HttpServer server;
	private final List<Upload> received = new ArrayList<>();

	private PrintServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Switches the print server on (once), with nothing received yet. */
	public static synchronized PrintServerStandIn start() throws IOException {
		if (instance == null) {
			instance = new PrintServerStandIn();
		}
		instance.received().clear();
		return instance;
	}

	/** Its address on this machine, as its QR code and printIp name it. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** What it got, in order. */
	public synchronized List<Upload> received() {
		return received;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = ServerStandIn.readAll(exchange.getRequestBody());
		int status = 200;
		String reply;
		if ("GET".equals(exchange.getRequestMethod()) && (path.equals("/") || path.equals("/en"))) {
			reply = String.format(PAGE, path.equals("/en") ? "en" : "zh", "");
		} else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/upload")) {
			List<Upload> files = parts(exchange.getRequestHeaders().getFirst("Content-Type"), body);
			synchronized (this) {
				received.addAll(files);
			}
			status = files.isEmpty() ? 400 : 200;
			reply = String.format(PAGE, "en", files.isEmpty() ? "<p>No picture.</p>" : "<p>Printing " + files.get(0).fileName + "</p>");
		} else {
			status = 404;
			reply = "not found";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** The files of a multipart/form-data body. */
	private static List<Upload> parts(String contentType, byte[] body) {
		List<Upload> files = new ArrayList<>();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (!boundary.find()) {
			return files;
		}
		byte[] separator = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, separator, 0);
		while (at >= 0) {
			int start = at + separator.length + 2;
			int next = indexOf(body, separator, start);
			int headersEnd = next < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("(?<!file)name=\"([^\"]*)\"").matcher(headers);
			Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			Matcher type = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
			if (fileName.find() && name.find()) {
				files.add(new Upload(name.group(1), fileName.group(1), type.find() ? type.group(1) : null,
						Arrays.copyOfRange(body, headersEnd + 4, next - 2)));
			}
			at = next;
		}
		return files;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			int j = 0;
			while (j < what.length && data[i + j] == what[j]) {
				j++;
			}
			if (j == what.length) {
				return i;
			}
		}
		return -1;
	}
}
