/*
 * Reads a whole input stream as text, line by line, with the platform default charset. The stream
 * ends up consumed. getFromInputStream returns the text as one string. logInputStream logs each
 * line and returns a new in-memory stream of the line bytes. Both return null on an IOException.
 */
package com.melnofen.android.core.util;

import com.melnofen.android.core.log.Logr;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class InputStreamUtil {

	public static String getFromInputStream(InputStream responseContent) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(responseContent));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
		      // Every line, including the last, gets "\n", so "a\r\nb" becomes "a\nb\n".
		      sb.append(line + "\n");
		    }
			return sb.toString();
		} catch (IOException e) {
			Logr.error("Unable to slurp inputstream", e);
		}
		return null;
	}
	
	public static InputStream logInputStream(String tag, InputStream responseContent) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(responseContent));
			List<Byte> bytes = CollectionUtil.newArrayList();
			String line;
			while ((line = reader.readLine()) != null) {
		    	Logr.info(tag + line + "\n");
		    	// Line terminators are not added back, so "ab\ncd" is replayed as the bytes of
		    	// "abcd".
		    	byte[] b = line.getBytes();
		    	for (byte a : b) {
		    		bytes.add(a);
		    	}
		    }
			byte[] b = new byte[bytes.size()];
			int i = 0;
			for (Byte a : bytes) {
				b[i++] = a.byteValue();
			}
			return new ByteArrayInputStream(b);
		} catch (IOException e) {
			Logr.error("Unable to log inputstream", e);
		}
		return null;
	}

}
