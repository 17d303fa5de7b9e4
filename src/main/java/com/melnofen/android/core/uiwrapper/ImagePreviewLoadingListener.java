/*
 * Drives an ImageView through the states of an image load. onLoadingStarted dims the view and
 * shows a spinning loading image. onLoadingComplete and onLoadingFailed stop the animation and
 * apply the loaded bitmap or the failure image, each with its own scale type, plus the configured
 * alpha. Setters change these defaults before a load, and an optional LoadingImageListener
 * receives a bitmap on completion or failure. The view passed in must be an ImageView, because
 * each callback casts it.
 */
package com.melnofen.android.core.uiwrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.log.Logr;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ImagePreviewLoadingListener implements ImageLoadingListener
{
    private LoadingImageListener _listener = null;
    private int _loadingImage;
    private ImageView.ScaleType _loadedImageScaleType;

    private int _loadFailedImage;
    private ImageView.ScaleType _loadFailedScaleType;

    private Context _context;
    /**
     * Expected as a fraction where 1 is opaque; it is multiplied by 255 when applied.
     */
    private float _loadedImageTransparency;

    public ImagePreviewLoadingListener(Context context)
    {
        _context = context;
        _loadingImage = R.drawable.loading_actionbar_dark;
        _loadedImageScaleType = ImageView.ScaleType.CENTER_CROP;
        _loadFailedImage = R.drawable.noimage;
        _loadFailedScaleType = ImageView.ScaleType.CENTER_INSIDE;
        _loadedImageTransparency = 1f;
    }

    public void setLoadingImage(int loadingImage)
    {
        _loadingImage = loadingImage;
    }

    public void setLoadedImageScaleType(ImageView.ScaleType scaleType)
    {
        _loadedImageScaleType = scaleType;
    }

    public void setLoadFailedImage(int loadFailedImage)
    {
        _loadFailedImage = loadFailedImage;
    }

    public void setLoadFailedScaleType(ImageView.ScaleType loadFailedScaleType)
    {
        _loadFailedScaleType = loadFailedScaleType;
    }

    public void setLoadedImageTransparency(float transparency)
    {
        _loadedImageTransparency = transparency;
    }

    public void setLoadImageListener(LoadingImageListener listener)
    {
        _listener = listener;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view)
    {
        Logr.info("Loading Image from: " + imageUri);
        Animation animation;
        ImageView loadingImageView = (ImageView) view;
        // The scale type and a 30% alpha are set before the loading image, so the spinner shows
        // centred and dimmed.
        loadingImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setImageAlpha(.3f, (ImageView) view);

        // The animation is always loaded but started only when a loading image resource is set; a
        // zero resource leaves the view's current image in place.
        animation = AnimationUtils.loadAnimation(_context, R.anim.progress_spinner_small);
        if (_loadingImage > 0)
        {
            loadingImageView.setImageResource(_loadingImage);
            loadingImageView.startAnimation(animation);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {
        ImageView loadingImageView = (ImageView) view;
        // Clearing the spinner animation first keeps it from rotating the failure image.
        loadingImageView.clearAnimation();
        loadingImageView.setScaleType(_loadFailedScaleType);
        if (_loadFailedImage > 0)
        {
            loadingImageView.setImageResource(_loadFailedImage);
        }
        setImageAlpha(_loadedImageTransparency, loadingImageView);
        Logr.error("Image preview failed to load from: " + imageUri);
        if (failReason != null && failReason.getCause() != null)
        {
            Logr.error(failReason.getCause().getMessage(), failReason.getCause());
        }
        if(_listener != null)
        {
            // The listener gets the failure resource decoded into a new bitmap, not the view's
            // drawable.
            Bitmap failedImage = BitmapFactory.decodeResource(view.getContext().getResources(),
                                                              _loadFailedImage);
            _listener.imageLoaded(failedImage, imageUri);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        ImageView loadingImageView = (ImageView) view;
        loadingImageView.clearAnimation();
        loadingImageView.setScaleType(_loadedImageScaleType);
        loadingImageView.setImageBitmap(loadedImage);
        // Alpha goes from the dimmed 0.3 back to the configured transparency.
        setImageAlpha(_loadedImageTransparency, (ImageView) view);
        if (_listener != null)
        {
            _listener.imageLoaded(loadedImage, imageUri);
        }
    }

    /**
     * A cancel leaves the view as onLoadingStarted left it, dimmed and possibly still animating.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view)
    {
    }

    private void setImageAlpha(float percent, ImageView view)
    {
        // Example: 0.3 gives (int)76.5 = 76, and the default 1 gives 255. Below API 16 the value
        // goes to the older setAlpha(int); from API 16 on it goes to setImageAlpha.
        int alphaInt = (int)(255 * percent);
        if (Build.VERSION.SDK_INT < 16)
        {
            view.setAlpha(alphaInt);
        }
        else
        {
            view.setImageAlpha(alphaInt);
        }
    }
}
