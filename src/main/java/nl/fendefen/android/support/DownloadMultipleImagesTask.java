/*
 * Downloads several images off the UI thread and puts them into a list of ImageViews by position.
 * Each URL is fetched and decoded on its own, and any that fails is replaced by a bundled
 * drawable, so the bitmap list keeps one entry per URL in URL order. onPostExecute pairs bitmap i
 * with view i, so the view list needs at least as many views as URLs given; extra views are left
 * unchanged.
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
import java.util.ArrayList;
import java.util.List;

public class DownloadMultipleImagesTask extends AsyncTask<String, Void, List<Bitmap>> {

    List<ImageView> imageViewList;

    Context context;

    public DownloadMultipleImagesTask(List<ImageView> imageViewList, Context context) {
        this.imageViewList = imageViewList;
        this.context = context;
    }

    @Override
    protected List<Bitmap> doInBackground(String... urls) {   

        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        Bitmap downloadedIcon = null;
        for (String url : urls) {
            // Reset for each URL so a failed download never reuses the previous URL's bitmap.
            downloadedIcon = null;
            try {
                InputStream in = new URL(url).openStream();
                try {
                    downloadedIcon = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            if (downloadedIcon == null) {
                downloadedIcon = BitmapFactory.decodeResource(context.getResources(), Mosaic.getResId(context, "drawable", "rug_aw_film"));
            }
            // Added even when it is the fallback, which keeps bitmap positions in line with URL
            // positions.
            bitmapList.add(downloadedIcon);
        }
        return bitmapList;
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmapList) {
        // Loops over the bitmaps, not the views: with 3 URLs and 5 views, only views 0 to 2 get
        // images.
        for (int i = 0; i < bitmapList.size(); i++) {
            ImageView imageView = imageViewList.get(i);
            Bitmap bitmap = bitmapList.get(i);
            imageView.setImageBitmap(bitmap);
        }
    }
}
