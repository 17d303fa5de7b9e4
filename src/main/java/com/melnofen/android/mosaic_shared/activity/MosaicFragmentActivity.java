/*
 * Base for plain fragment screens that reports pause and resume through MosaicAnalyticsUtil and
 * stops the ImageUtil image loader on destroy, each after the parent's handling. It supplies no
 * layout, so subclasses such as the audio player provide their own.
 */
package com.melnofen.android.mosaic_shared.activity;

import com.melnofen.android.core.activity.StandardFragmentActivity;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

/**
 * Extension to system StandardFragmentActivity. An base for Mosaic activities.
 */
public abstract class MosaicFragmentActivity extends StandardFragmentActivity {

    @Override
    public void safeOnPause() {
        super.safeOnPause();
        MosaicAnalyticsUtil.doPauseAnalyticsEvent(this);
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        MosaicAnalyticsUtil.doResumeAnalyticsEvent(this);
    }

    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();
        ImageUtil.getImageLoaderInstance(this).stop();
    }
}
