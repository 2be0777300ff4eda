/*
 * Streams a server file or an in-memory string to the client as an attachment, with the download
 * name URL-encoded in UTF-8 inside the Content-disposition header.
 */
package com.selvomex.servlet.download;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

public class FileDownLoad {

	/**
	 * File Download
	 *
	 * @param response
	 * @param file_path
	 * @param file_name
	 * @throws Exception
	 */
	public static void download(final HttpServletResponse response, final String file_path, final String file_name) throws Exception {
		ServletOutputStream out = null;
		InputStream in = null;
		final int bufferSize = 1024;

		try {
			in = new FileInputStream(file_path);

			response.setContentType("binary/octet-stream");
			// URLEncoder does form encoding, so a space in the name is sent as "+", not "%20".
			response.addHeader("Content-disposition", "attachment; filename=" + URLEncoder.encode(file_name, "UTF-8"));

			out = response.getOutputStream();

			final byte bytes[] = new byte[bufferSize];
			int size = 0;
			// The file is copied in 1024-byte chunks until read returns -1, so memory use does not
			// grow with file size.
			while(-1 != (size = in.read(bytes))){
				out.write(bytes, 0, size);
			}
			out.flush();
		} finally {
			// If the FileInputStream constructor throws, both streams are still null; the
			// null-pointer errors from these close calls are swallowed, and the original exception
			// propagates.
			try {in.close(); }	catch(Exception e) {}
			try {out.close();}	catch(Exception e) {}
		}
	}

	/**
	 * text File Download
	 *
	 * @param response
	 * @param content
	 * @param file_name
	 * @throws Exception
	 */
	public static void downloadText(final HttpServletResponse response, final String content, final String file_name) throws Exception {
		PrintWriter out = null;

		try {
			response.setContentType("text/plain");
			response.setCharacterEncoding("UTF-8");
			response.addHeader("Content-disposition", "attachment; filename=" + URLEncoder.encode(file_name, "UTF-8"));

			// The character encoding is set before getWriter, which the servlet API requires for
			// the writer to encode the content as UTF-8.
			out = response.getWriter();
			out.print(content);
		} finally {
			try {out.close();}	catch(Exception e) {}
		}
	}
}
