/*
 * Base for data list screens: it supplies the mosaic_data_list_view layout and adds to the
 * lifecycle calls inherited from DataListFragmentActivity. Resume and pause are reported through
 * MosaicAnalyticsUtil, and on destroy the image loader that ImageUtil returns for this activity is
 * stopped. Each override calls the parent first, then adds its own step.
 */
package com.melnofen.android.mosaic_shared.activity;

import com.melnofen.android.core.activity.DataListFragmentActivity;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

/**
 * Extension to system DataListFragmentActivity. An base for Mosaic data list activities.
 */
public abstract class MosaicDataListFragmentActivity extends DataListFragmentActivity {

    /**
     * Overridden to provide the default mosaic layout
     * @return R.layout.mosaic_data_list_view
     */
    @Override
    protected int getLayout() {
        return R.layout.mosaic_data_list_view;
    }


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

    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();
        ImageUtil.getImageLoaderInstance(this).stop();
    }
}
