/*
 * Deletes depth first. listFiles returns null for a plain file, so only folders recurse, and each
 * folder is deleted after its children. The result reports only the top file.
 */
package com.torsarex.app.utils;

import java.io.File;

public class FileUtils {

	/** Deletes a file, or a folder with everything in it. */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
