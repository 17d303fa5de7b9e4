/*
 * Turns HTML into its plain rendered text, and returns input that StringUtil.isNotEmpty rejects
 * unchanged.
 */
package com.melnofen.android.core.util;

import android.text.Html;

public class HtmlUtil {
	
	@SuppressWarnings("deprecation")
	public static String stripHtml(String html) {
	    return StringUtil.isNotEmpty(html) ? Html.fromHtml(html).toString() : html;
	}
}
