/*
 * Base for list screens built on StandardListFragmentActivity: it returns mosaic_list_view as the
 * layout, sends resume and pause analytics events through MosaicAnalyticsUtil, and stops the
 * ImageUtil image loader on destroy. Each lifecycle override runs the parent's version first and
 * then adds its own step.
 */
package com.melnofen.android.mosaic_shared.activity;

import com.melnofen.android.core.activity.StandardListFragmentActivity;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

/**
 * Extension to system StandardListFragmentActivity. An base for Mosaic activities.
 */
public abstract class MosaicListFragmentActivity extends StandardListFragmentActivity {

    @Override
    protected int getLayout() {
        return R.layout.mosaic_list_view;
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
