/*
 * Converts between strings and byte streams in a named charset, with null meaning UTF-8; an
 * unknown name throws from Charset.forName.
 */
package com.mellerel.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StreamManage {

	/**
	 * @param charset 编码，null时为UTF-8
	 */
	public static InputStream string2InputStream(String str, String charset) {
		return new ByteArrayInputStream(str.getBytes(charset(charset)));
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static String inputStream2String(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			// Reads at most 4096 bytes at a time until -1; a 10000-byte body read in full chunks
			// takes 4096, 4096 and 1808.
			for (int n = is.read(buffer); n != -1; n = is.read(buffer)) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Closed in finally, so a read error still closes the stream before the exception
			// propagates.
			is.close();
		}
		return new String(out.toByteArray(), charset(charset));
	}

	private static Charset charset(String charset) {
		return charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
	}
}
