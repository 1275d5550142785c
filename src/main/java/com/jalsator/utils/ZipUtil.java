/*
 * Extracts a ZIP stream into a directory, creating it and any entry subdirectories, and copies
 * each file entry in 2048-byte chunks. Failures are logged, not thrown. A failed file is skipped
 * and extraction continues, while an error reading the archive stops it. unzipToExternal and
 * unzipToInternal only choose the target directory.
 */
package com.jalsator.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil
{
	private ZipUtil() {}
	
	public static void unzip(File output, InputStream input)
	{
		try 
		{
			ZipInputStream zis = new ZipInputStream(input);

			output.mkdirs();
			
			ZipEntry ze = null;
			 
			while ((ze = zis.getNextEntry()) != null)
			{
				Log.v("ZipUtil", "unzipping:" + ze.getName());
				// This path is checked below by its canonical form. The appended File.separator
				// keeps a sibling such as out2 from passing as inside out, and an entry like ../x
				// resolves outside the target and is skipped.
				File file = new File(output, ze.getName());
				
				// skip entries whose path would land outside the target directory
				if (!file.getCanonicalPath().startsWith(output.getCanonicalPath() + File.separator))
				{
					Log.e("ZipUtil", "skipping entry outside target:" + ze.getName());
					continue;
				}
				
				if (ze.isDirectory())
				{
					file.mkdirs();
				}else{
					
					// make sure subdir exists first
					File parent = file.getParentFile();
					if (parent != null) parent.mkdirs();
					
					try
					{
						int size = 0;
						byte[]buffer = new byte[2048];
						 
						// FileOutputStream replaces any existing file at this path.
						FileOutputStream fout = new FileOutputStream(file);
						BufferedOutputStream bufferStream=new BufferedOutputStream(fout, buffer.length);
				     
						// read returns -1 at the end of the current entry, not at the end of the
						// archive.
						while ((size = zis.read(buffer, 0, buffer.length)) != -1)
						{
							bufferStream.write(buffer, 0, size);
						}
					
						bufferStream.flush();
						bufferStream.close();
						
						zis.closeEntry();
						fout.close();	
					}catch (Exception e) {
						Log.e("ZipUtil", "failed writing:" + ze.getName() + "::", e);
					}
				}
			} 
			
			zis.close();
		}catch (Exception e) {
			Log.e("ZipUtil", "failed opening zip", e);
		}
		
	}
	
	public static void unzipToExternal(String output, InputStream input)
	{
		unzip(new File(output), input);
	}
	
	public static void unzipToInternal(Context context, String directoryName, InputStream input)
	{
		// getDir creates the app-private directory if needed.
		File output = context.getDir(directoryName, Context.MODE_PRIVATE);
		unzip(output, input);
	}
}
