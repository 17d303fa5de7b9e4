/*
 * Shows a full-screen welcome image that closes on any key or touch. Creating it clears
 * SpringboardActivity's first-run flag, so the springboard does not open it again.
 */
package com.melnofen.android.central.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melnofen.android.central.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;

public class WelcomeActivity extends MosaicFragmentActivity implements View.OnTouchListener {
    @Override
    public int getLayout() {
        return R.layout.welcome_screen_layout;
    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        ImageView image = (ImageView) findViewById(R.id.welcome_image_view);
        image.setImageResource(TCR.getDrawable("welcome_image", R.drawable.noimage));
        image.setOnTouchListener(this);

        MosaicAndroidPrefs prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
        // The flag is cleared as soon as the screen is created, not when it is closed.
        prefs.setFirstRun(SpringboardActivity.class, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, including back, closes the screen; returning true consumes the event.
        finish();
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Closes on the first touch event of any kind, including the initial press, and consumes
        // it.
        finish();
        return true;
    }
}
