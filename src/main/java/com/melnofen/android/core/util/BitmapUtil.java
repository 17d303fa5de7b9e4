/*
 * Bitmap helpers that pick a power-of-two decode sample size from an image stream's bounds, scale
 * a bitmap to fit a box, and crop a square region whose position is set by CROP_* codes.
 * getinSampleSize reads only the image header through PatchInputStream and always closes the
 * stream it was given, so that stream can't be decoded again afterwards. getCroppedBitmap works
 * out the crop size from the aspect ratio and a percent, then works out the start offsets from the
 * two position codes.
 */
package com.melnofen.android.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.melnofen.android.core.log.Logr;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {


    /**
     * Public and not final, so changing it alters the size every later getinSampleSize call aims
     * for.
     */
    public static int IMAGE_MAX_SIZE = 400;

    /**
     * Distinct codes matched in getCroppedBitmap's switches; CROP_FROM_MIDDLE is accepted on both
     * axes.
     */
    public static final int CROP_FROM_TOP      = 100;
    public static final int CROP_FROM_LEFT     = 200;
    public static final int CROP_FROM_MIDDLE   = 500;
    public static final int CROP_FROM_RIGHT    = 1000;
    public static final int CROP_FROM_BOTTOM   = 900;

    /**
     * Helper class to properly scale down source: skip keeps skipping
     * until n bytes are skipped or no progress is made.
     */
    public static class PatchInputStream extends FilterInputStream {
        public PatchInputStream(final InputStream in) {
            super(in);
        }

        /**
         * Returns the bytes actually skipped, which is less than n when the underlying stream
         * stops making progress, for example at its end.
         */
        @Override
        public long skip(final long n) throws IOException {
            long m = 0L;
            while (m < n) {
                final long _m = in.skip(n - m);
                if (_m == 0L) break;
                m += _m;
            }
            return m;
        }
    }

    public static int getinSampleSize(final InputStream is) {
        try {
            final BufferedInputStream bis = new BufferedInputStream(is, FileIOUtil.BUFFER_SIZE);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled; no pixel memory is allocated by this decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new PatchInputStream(bis), null, options);

            int scale = 1;
            if (options.outHeight > IMAGE_MAX_SIZE ||
                    options.outWidth > IMAGE_MAX_SIZE) {
                // Example with max 400: for 1600x1200, 400/1600 = 0.25, log(0.25)/log(0.5) = 2, so
                // scale = 4. For 1000 px, 0.4 gives about 1.32, which rounds to 1, so scale = 2
                // and the decoded side is 500, still above the limit.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE /
                        (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
            }
            return scale;
        } catch (final Exception e) {
            Logr.error("Error in getinSampleSize", e);
        }
        finally {
            try {
                if(is != null) {
                    is.close();
                }
            } catch (final IOException e) {
                Logr.error("Error closing input stream in getinSampleSize", e);
            }
        }
        // Reached only after an exception has been logged, and falls back to no subsampling.
        return 1;
    }
    /**
     * Scales the bitmap to fit within the given bounds, keeping its aspect ratio.
     */
    public synchronized static Bitmap scaleBitmap(final Bitmap bitmap, final int maxWidth, final int maxHeight){

        final int bitmapWidth   = bitmap.getWidth();
        final int bitmapHeight  = bitmap.getHeight();

        // The smaller ratio makes both sides fit, and the result can be larger than the input.
        // Example: 800x400 into 200x200 gives min(0.25, 0.5) = 0.25, so the result is 200x100.
        final float scale = Math.min((float) maxWidth / bitmapWidth, (float) maxHeight / bitmapHeight);

        final int scaledWidth = (int) (bitmapWidth * scale);
        final int scaledHeight = (int) (bitmapHeight * scale);

        final Bitmap scaledPic = Bitmap.createScaledBitmap(bitmap,scaledWidth,scaledHeight,true);

        return scaledPic;
    }

    public static Bitmap getCroppedBitmap(final Bitmap originalBitmap, final int horizontalPart, final int verticalPart, int percent){

        final int widthOrg = originalBitmap.getWidth();
        final int heightOrg = originalBitmap.getHeight();

        final float wByHRatio = (float)widthOrg/heightOrg;//this gives us the aspect ratio of the image
        final float hByWRatio = 1/wByHRatio;                  //b y dividing 1/(aspect ratio) we get inverse of the ratio of the image

        int widthNew = 0 ;
        int heightNew = 0;
        int xStartPixel = 0;
        int yStartPixel = 0;

        // A percent outside 1 to 100 is replaced with 75.
        if (percent > 100 || percent <= 0)
        {
        	percent = 75;//default
        }
        
        //percentage of ratio. (used to determine if we have to crop the image
        //from the width or height) 1+(100-percent)/100
        final float percentageRatio = (100 - percent + 100)/100.0f;
        // Landscape or square. Example with percent 75 (threshold 1.25): 900x800 has ratio 1.125,
        // below the threshold, so the crop is 600x600; 1000x800 has ratio 1.25, not below it, so
        // the crop is 800x800.
        if ( wByHRatio >= 1.0) {
            if (wByHRatio < percentageRatio) {
                widthNew = (int) ((double) heightOrg * ((double) percent / 100));
                heightNew = widthNew;
            } else {
                widthNew = heightOrg; // cropping the width along-
                heightNew = widthNew; // square dimensions.
            }
        }
        else if ( hByWRatio > 1.0) {
        	Logr.debug("hbw >= 1.0");
            if (hByWRatio < percentageRatio) {
                widthNew = (int) ((double) widthOrg * ((double) percent / 100));
                heightNew = widthNew;
                Logr.debug("less than ratio. new w <" + widthNew + "> h <" + heightNew + ">");
            } else {
                widthNew = widthOrg; // cropping the height along-
                heightNew = widthNew; // square dimensions.
                Logr.debug("more than ratio. new w <" + widthNew + "> h <" + heightNew + ">");
            }
        }

        // An unrecognized horizontal code centers the crop.
        switch (horizontalPart)
        {
            case CROP_FROM_LEFT:
                xStartPixel = 0;
                break;
            case CROP_FROM_RIGHT:
                xStartPixel = widthOrg - widthNew;
                break;
            case CROP_FROM_MIDDLE:
            default:
                xStartPixel = (widthOrg - widthNew)/2;
                break;
        }

        // An unrecognized vertical code crops from the top, unlike the horizontal default.
        switch (verticalPart)
        {
            case CROP_FROM_TOP:
                yStartPixel = 0;
                break;
            case CROP_FROM_BOTTOM:
                yStartPixel = heightOrg - heightNew;
                break;
            case CROP_FROM_MIDDLE:
                yStartPixel = (heightOrg - heightNew)/2;
                break;
            default:
                yStartPixel = 0;
                break;
        }

        Logr.debug("Original bitmap dimensions-  w <" + widthOrg  + ">, h <" + heightOrg + ">");
        Logr.debug("Cropping bitmap factors-  x0 <" + xStartPixel + ">, y0 <" + yStartPixel + ">, w <" + widthNew + ">, h <" + heightNew + ">");

        Bitmap newBitmap;
        // With both offsets at zero, all pixels are copied into an array, and the new bitmap takes
        // its top-left widthNew x heightNew block using widthOrg as the row stride.
        if (xStartPixel == 0 && yStartPixel == 0)
        {
            final int[] pixels = new int[widthOrg*heightOrg];
            originalBitmap.getPixels(pixels, 0, widthOrg, 0, 0, widthOrg, heightOrg);

            // rows in pixels are widthOrg apart
            newBitmap = Bitmap.createBitmap(pixels, 0, widthOrg, widthNew, heightNew, originalBitmap.getConfig());
        }
        else
        {
            final Matrix matrix = new Matrix();
            final boolean setFilterBitmap = true;
            // An identity matrix with filtering extracts the offset region without resizing it.
            newBitmap = Bitmap.createBitmap(originalBitmap, xStartPixel, yStartPixel, widthNew, heightNew, matrix, setFilterBitmap);
        }

        return newBitmap;
    }
}
