/*
 * Reads and writes small named files in the root of external storage. Read and write failures are
 * printed, not thrown.
 */
package com.jalvirex.mobile.account.tools;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部存储根目录下的小文件，保存客户号/渠道号等，卸载重装后仍在
 */
public class MetaFileStore {

	private File file(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName);
	}

	public boolean exists(String fileName) {
		return file(fileName).exists();
	}

	public void create(String fileName) throws IOException {
		// Does nothing if the file already exists.
		file(fileName).createNewFile();
	}

	/**
	 * @return 文件内容，读取失败时为null
	 */
	public String read(String fileName) {
		try (InputStream in = new FileInputStream(file(fileName))) {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			copy(in, content);
			// The bytes are decoded with the platform's default charset.
			return content.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void write(String fileName, InputStream data) {
		// Replaces any earlier content. The output is closed by try-with-resources, but the given
		// input stream is not.
		try (OutputStream out = new FileOutputStream(file(fileName))) {
			copy(data, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		// Copies until read returns -1, which marks end of stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}
}
