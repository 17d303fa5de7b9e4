/*
 * Downloads one image off the UI thread and sets it on the given ImageView once done. Only the
 * first URL passed to execute is read. If opening the URL throws or decoding yields null, a
 * bundled drawable is decoded instead.
 */
package nl.fendefen.android.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.melnofen.android.MosaicSdk.Mosaic;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    ImageView targetImageView;

    Context context;

    public DownloadImageTask(ImageView image, Context context) {
        this.targetImageView = image;
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        String url = urls[0];
        Bitmap downloadedIcon = null;
        try {
            InputStream in = new URL(url).openStream();
            try {
                downloadedIcon = BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        // Covers both a thrown exception and a stream that decodes to null.
        if (downloadedIcon == null) {
            downloadedIcon = BitmapFactory.decodeResource(context.getResources(), Mosaic.getResId(context, "drawable", "rug_aw_film"));
        }
        return downloadedIcon;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        targetImageView.setImageBitmap(result);
    }
}
