/*
 * Starts the app's own audio or video player activity for a media URL, passing the URL and, for
 * audio, a display name and a size in kilobytes as Intent extras.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;
import android.content.Intent;

import com.melnofen.android.core.util.FireOffIntentUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicAudioPlayerActivity;
import com.melnofen.android.mosaic_shared.activity.MosaicVideoPlayerActivity;

public class MosaicFireOffIntentUtil extends FireOffIntentUtil {

    public static void openAudioUrl(Context context, String url, String displayName, int lengthKb) {
        Intent intent = new Intent(context, MosaicAudioPlayerActivity.class);
        // The player must read these extras under the same keys: uri, medianame and lengthkb.
        intent.putExtra("uri", url);
        intent.putExtra("medianame", displayName);
        intent.putExtra("lengthkb", lengthKb);
        context.startActivity(intent);
    }

    public static void openVideoUrl(Context context, String url) {
        Intent intent = new Intent(context, MosaicVideoPlayerActivity.class);
        intent.putExtra("uri", url);
        context.startActivity(intent);
    }
}
