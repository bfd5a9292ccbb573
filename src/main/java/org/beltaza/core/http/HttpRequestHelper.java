/*
 * Runs one request over HttpURLConnection. It picks the body encoding by scanning the parameters,
 * writes the body, reads the status and text, and disconnects in every case. Only after that does
 * it pass status and text to the ResponseHandler, so the handler's LibExceptions reach the caller
 * unchanged instead of becoming code 1. No state is kept between calls apart from the fixed
 * boundary and the logger.
 */
package org.beltaza.core.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.beltaza.core.LibException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a request: form-urlencoded UTF-8, or multipart/form-data when a parameter is a File; every
 * other value goes as String.valueOf(value). A transport failure becomes LibException code 1.
 */
public class HttpRequestHelper {

	private static Logger logger = LoggerFactory.getLogger(HttpRequestHelper.class);
	/**
	 * Each part starts with "--" plus this value, and the body ends with it followed by "--", as
	 * writeMultipart writes them.
	 */
	private static final String BOUNDARY = "----sesame7d4a6d158c9";

	public static String execute(HttpRequestWrapper wrapper, ResponseHandler responseHandler) throws LibException {
		Map<String, Object> params = wrapper.getParameters();
		boolean multipart = false;
		// A single File anywhere switches the whole body to multipart: {c, image=File} goes as
		// multipart, while {c, mobile} goes urlencoded.
		for (Object value : params.values()) {
			multipart |= value instanceof File;
		}
		HttpURLConnection conn = null;
		int status;
		String body;
		try {
			conn = (HttpURLConnection) new URL(wrapper.getUrl()).openConnection();
			// 15 s to connect and 30 s to read; a timeout is an IOException, so it surfaces as
			// code 1.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(wrapper.getMethod().name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + BOUNDARY
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			if (multipart) {
				writeMultipart(out, params);
			} else {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, Object> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Keys and values are URL-encoded in map order; a null value is sent as the
					// text "null" through String.valueOf.
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
				out.write(sb.toString().getBytes("UTF-8"));
			}
			out.close();
			status = conn.getResponseCode();
			// At status 400 or above the error stream is read instead, which may be null; the body
			// is then empty, and the handler still sees the status.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			body = in == null ? "" : new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			// The cause is only logged here; whatever the IOException was, the caller sees code 1.
			logger.error(e.getMessage(), e);
			throw new LibException(1);
		} finally {
			// Runs on success and on failure, so the connection is released before the handler
			// parses the text.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Placed outside the try, so handler exceptions are not turned into code 1.
		return responseHandler.handleResponse(status, body);
	}

	/**
	 * Writes each parameter as one part in map order. A File goes with its filename and
	 * octet-stream bytes, and any other value goes as UTF-8 text. Each part ends with CRLF, and
	 * the closing boundary comes last.
	 */
	private static void writeMultipart(OutputStream out, Map<String, Object> params) throws IOException {
		for (Map.Entry<String, Object> e : params.entrySet()) {
			Object value = e.getValue();
			StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
			if (value instanceof File) {
				head.append("; filename=\"").append(((File) value).getName())
						.append("\"\r\nContent-Type: application/octet-stream");
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8");
			}
			out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
			if (value instanceof File) {
				// The whole file is read into memory before it is written, and readAll closes the
				// file stream.
				out.write(readAll(new FileInputStream((File) value)));
			} else {
				out.write(String.valueOf(value).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	/**
	 * Copies the stream in 8 KB chunks until read returns -1, and closes it even when a read
	 * fails.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) != -1;) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}
}
