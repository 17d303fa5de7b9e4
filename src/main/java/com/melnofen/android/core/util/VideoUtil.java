package com.melnofen.android.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class VideoUtil
{
	private static final String URL_YOU_TUBE = "www.youtube.com";

	private static final String URL_YOUTU_BE = "youtu.be";

	/**
	 * Returns true if the Url is a youtube link.
	 */
	public static boolean isUrlYouTubeLink(String linkUrl)
	{
		// The host must match exactly, so "youtube.com" without "www" or another subdomain does
		// not count.
		String host = UrlBuilderUtil.parseDomainFromHostString(linkUrl);
		return (URL_YOU_TUBE.equals(host) || URL_YOUTU_BE.equals(host));
	}

	/**
	 * Build a view intent with data set to the video Url string.
	 */
	public static void playVideoInYouTubeApp(Context context, String videoUrlString)
	{
		// Any app that handles the URI may open it; startActivity throws if none does.
		Intent videoIntent = new Intent(Intent.ACTION_VIEW);
		videoIntent.setData(Uri.parse(videoUrlString));
		context.startActivity(videoIntent);
	}
}
