/*
 * Sorts file extensions into media and document kinds, pulls an extension out of a file name or
 * File, and opens a local file in an app that handles its type. The is…File checks compare
 * case-insensitively against extensions with no leading dot, and return false for null.
 * getFileExtension(File) defers to the String version, which viewLocalFileContent uses together
 * with MimeTypeMap and getEncodedUri to build an ACTION_VIEW intent. If anything fails, it logs
 * the error and shows a toast.
 */
package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.melnofen.android.core.R;
import com.melnofen.android.core.log.Logr;

import java.io.File;

public class FileUtil {

	public static boolean isVideoFile(String ext) {
		return ext != null && 
				(ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("avi") || 
				 ext.equalsIgnoreCase("m4v") || ext.equalsIgnoreCase("mov") || 
				 ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("wmv"));
	}
	
	
	public static boolean isAudioFile(String ext) {
		return ext != null &&
				(ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("wma"));
	}
	
	
	public static boolean isImageFile(String ext) {
		return ext != null &&
				(ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("jpeg") || 
				 ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png"));
	}
	
	
	public static boolean isWordFile(String ext) {
		return ext != null &&
				(ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx"));
	}
	
	
	public static boolean isPowerpointFile(String ext) {
		return ext != null &&
				(ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx"));
	}
	
	
	public static boolean isExcelFile(String ext) {
		return ext != null &&
				(ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx"));
	}
	
	
	public static boolean isPdfFile(String ext) {
		return ext != null &&
				ext.equalsIgnoreCase("pdf");
	}
	
	
	public static boolean isPagesFile(String ext) {
		return ext != null &&
				ext.equalsIgnoreCase("pages");
	}
	
	
	public static boolean isRtfFile(String ext) {
		return ext != null &&
				ext.equalsIgnoreCase("rtf");
	}
	
	
	public static boolean isNumbersFile(String ext) {
		return ext != null &&
				ext.equalsIgnoreCase("numbers");
	}
	
	
	public static boolean isTextFile(String ext) {
		return ext != null &&
				ext.equalsIgnoreCase("txt");
	}
	
	
	public static boolean isKeynoteFile(String ext) {
		return ext != null &&
				ext.equalsIgnoreCase("key");
	}
	
	
	public static boolean hasExtension(String fileName) {
		return fileName != null && fileName.contains(".");
	}
	
	
	public static String getFileExtension(String fileName) {
		String fileExt = "";
		if (hasExtension(fileName)) {
			// Takes the text after the last dot, so "report.final.pdf" gives "pdf".
			fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
		}
		
		// Results of length 0 or 1, or of 10 or more, become "": "file." gives "", "a.b" gives "",
		// and "x.abcdefghij" gives "". Null or dotless names also give "", never null.
		if (fileExt.length() <= 1 || fileExt.length() >= 10) {
			fileExt = "";
		}
		return fileExt;
	}
	
	
	public static String getFileExtension(File file) {
		String fileExt = "";
		if (file != null) {
			String fileName = file.getName();
			if (hasExtension(fileName)) {
				fileExt = getFileExtension(fileName);
			}
		}
		return fileExt;
	}
	
	
	public static Uri getEncodedUri(File file) {
		Uri fileUri = Uri.fromFile(file);
		String encodedFileUriString = fileUri.toString().replace("%20", " ");
		return Uri.parse(encodedFileUriString);
	}
	
	
	public static void viewLocalFileContent(Activity activity, File file) {
		String ext = null;
		try {
			// Lowercased because MimeTypeMap lookups use lower-case extensions. An unknown or
			// empty extension gives a null type, and the intent is still sent with it.
			ext = getFileExtension(file).toLowerCase();
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			String mimeType = mime.getMimeTypeFromExtension(ext);
			
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(getEncodedUri(file), mimeType);
			// Throws ActivityNotFoundException when no app handles the intent. The catch below
			// turns that into a log entry and a toast.
			activity.startActivity(intent);
		} catch (Exception e) {
			Logr.error("This device does not support viewing for file extension <" + ext + ">", e);
			// The message is formatted with the extension and the file's path.
			Toast.makeText(activity, activity.getString(R.string.does_not_support_ext, ext, file.getPath()), Toast.LENGTH_LONG).show();
		}
	}
}
