package com.melnofen.android.mosaic_shared.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.ImagePreviewLoadingListener;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsMessageAttribute;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Utility class for helping with MobileProduct details activities
 * 
 *
 */
public class DetailsUtil 
{
	/**
	 * Loads header images given a view, an url, and default image, and background image
	 * @param view The active view
	 * @param url The header image's url
	 * @param defaultHeaderImage Default image resource to use
	 * @param defaultBackgroundImage Default background resource to use
	 */
	public static void loadHeaderImages(View view, String url, int defaultHeaderImage, int defaultBackgroundImage )
	{
		if( view == null )
		{
			Logr.error("Null view sent into DetailsUtil:loadHeaderImage");
			return;
		}

		// Top level image
		final ImageView loadingImageView = (ImageView) view.findViewById(com.melnofen.android.mosaic_shared.R.id.imgHeaderImage);
		// Missing views end the method before any image is requested, leaving the header
		// untouched.
		if( loadingImageView == null )
		{
			Logr.info("Null loadingImageView sent into DetailsUtil:loadHeaderImage");
			return;
		}

		// background header image
		final ImageView backgroundImageView = (ImageView) view.findViewById(com.melnofen.android.mosaic_shared.R.id.imgBackgroundHeaderImage);
		if( backgroundImageView == null )
		{
			Logr.info("Null backgroundImageView sent into DetailsUtil:loadHeaderImage");
			return;
		}

		Context context = view.getContext();

		final ImageLoader imgLoader = ImageUtil.getImageLoaderInstance(context);
		if( StringUtil.isNotEmpty(url) )
		{
			// The same URL and options are used for both views below, so the disc cache serves the
			// second load.
			final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().build();

			final ImagePreviewLoadingListener imageListener = new ImagePreviewLoadingListener(context);
			imageListener.setLoadFailedImage(defaultHeaderImage);
			imgLoader.displayImage(url, loadingImageView, options, imageListener);

			final ImagePreviewLoadingListener backgroundListener = new ImagePreviewLoadingListener(context);
			backgroundListener.setLoadingImage(0);
			backgroundListener.setLoadFailedImage(defaultBackgroundImage);
			imgLoader.displayImage(url, backgroundImageView, options, backgroundListener);
		}
		else // no url, so use the default images
		{
			loadingImageView.setImageResource(defaultHeaderImage);

			backgroundImageView.setImageResource(defaultBackgroundImage);

			// clear the header frame's background
			FrameLayout frmHeaderImage = (FrameLayout) view.findViewById(com.melnofen.android.mosaic_shared.R.id.frmHeaderImage);
			// At this point both default images are already set; only clearing the frame's
			// background is skipped.
			if( frmHeaderImage == null )
			{
				Logr.error("Null frmHeaderImage sent into DetailsUtil:loadHeaderImage");
				return;
			}

			frmHeaderImage.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Creates a DetailsCard containing a message attribute with message.
	 * 
	 * @param context The Android Context
	 * @param message The string we want to display
	 * 
	 * @return A LinearLayout holding the message attribute
	 */
	public static LinearLayout getMessageAttributeLayout( Context context, String message )
	{
		// Builds a new card and layout on every call; nothing is cached.
		DetailsMessageAttribute messageAttribute = new DetailsMessageAttribute( message );
		DetailsCard cantEditCourseCard = new DetailsCard();
		cantEditCourseCard.addAttribute( messageAttribute );
		LinearLayout messageAttributeLayout = cantEditCourseCard.getLayout( context );
		return messageAttributeLayout;
	}
}
