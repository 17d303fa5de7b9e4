package com.melnofen.android.mosaic_shared.activity;

import com.melnofen.android.core.activity.DataFragmentActivity;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

/**
 * Extension to system DataFragmentActivity. An base for Mosaic activities.
 */
public abstract class MosaicDataFragmentActivity extends DataFragmentActivity {

    /**
     * Overridden to set the mosaic common layout as the default
     * @return mosaic_data_fragment_container
     */
    @Override
    public int getLayout() {
        return R.layout.mosaic_data_fragment_container;
    }

    /**
     * Every lifecycle override calls super first, then reports the event to analytics.
     */
    @Override
    public void safeOnResume() {
        super.safeOnResume();
        MosaicAnalyticsUtil.doResumeAnalyticsEvent(this);
    }

    @Override
    public void safeOnPause() {
        super.safeOnPause();
        MosaicAnalyticsUtil.doPauseAnalyticsEvent(this);
    }

    /**
     * Stops the image loader after base teardown, so loads started for this screen do not
     * continue.
     */
    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();
        ImageUtil.getImageLoaderInstance(this).stop();
    }
}
