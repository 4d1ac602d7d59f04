/*
 * Creates directories and writes a whole byte array to a file; saveFileToByte creates the
 * directory first, overwrites any existing file, and closes the stream even if the write fails.
 */
package com.valnevex.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtils {

	public static boolean makeDirs(String dir) {
		File folder = new File(dir);
		return folder.isDirectory() || folder.mkdirs();
	}

	public static void saveFileToByte(String dir, String name, byte[] bytes) throws IOException {
		makeDirs(dir);
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
