package com.melnofen.android.core.uiwrapper;

import android.graphics.Bitmap;

import java.io.File;

/**
 * When an extending ViewObjectInterface object implements this interface, a few simple View manipulations are handled by
 * ListViewHolder's populateViewValues(). This includes: <br/>
 *
 *      * Setting the image (straight bitmap, no fancy layout manipulations.) <br/>
 *      * Setting a rounded corner overlay over the image. <br/> <br/>
 *
 * This interface is to be used with list items that contain an ImageView that needs to load images from the network
 * through an ImageLoader.
 */
public interface LoadingImageViewObjectInterface
{
    /**
     * Helper method that checks if the image width and height should be CenterCroped to a square.
     * Returning true indicates the image needs to be CenterCroped.
     */
    public boolean cropImage();

    public int getCropImagePercentage();

    /**
     * Determines if image should be scaled.
     * @return
     */
    public boolean scaleImage();

    /**
     * Determines if an image transparency should be used and what level.
     * @return
     */
    public int getTransparency();

    /**
     * Gets the image loading sign resource. Return zero to have no Loading Sign :(
     * @return
     */
    public int getLoadingSignResource();

    /**
     * Gets the Image not Found Resource. Return zero to hide the image if no picture is available. You have been warned!
     * @return
     */
    public int getNoImageResource();

    /**
     * Tells the caller whether or not the image should be written to the disk cache. If this returns
     * false then only the bitmap will be cached.
     * @return
     */
    public boolean writeImageToDisk();

    /**
     * Should return true if we should do a lot of work to get the loading image view will immediately
     * become invisible when a null URL is encountered.
     *
     * Sometimes the extra work is worse than simply setting the list item's image view to the
     * "no image" resource.
     */
    public boolean hideImageOnNull();

    /**
     * An empty URL makes ListViewHolder skip loading and fall back to hideImageOnNull.
     */
    public String getImageUrl();
    public Bitmap.CompressFormat getImageFormat();
    public int getVerticalStartPosition();
    public int getHorizontalStartPosition();
    public int getScalingWidth();
    public int getScalingHeight();

    public String getBitmapName();
    public File getSaveDiskDirectory();
}
