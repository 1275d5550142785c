package com.jalsator.utils;

import java.io.File;

public class FileUtil
{
	private FileUtil() {}

	/**
	 * Deletes the file or folder tree at path. A path that does not exist is no error. Returns
	 * whether nothing is left there.
	 */
	public static boolean recursiveDelete(String path)
	{
		return recursiveDelete(new File(path));
	}

	private static boolean recursiveDelete(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children) recursiveDelete(child);
		}
		return file.delete() || !file.exists();
	}
}
