/*
 * DataFragment base that sends analytics resume and pause events for the host activity, each after
 * the superclass's own lifecycle handling.
 */
package com.melnofen.android.mosaic_shared.fragment;

import com.melnofen.android.core.fragment.DataFragment;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

public abstract class MosaicDataFragment extends DataFragment {

    public void safeOnResume() {
        super.safeOnResume();
        MosaicAnalyticsUtil.doResumeAnalyticsEvent(getActivity());
    }

    @Override
    public void safeOnPause() {
        super.safeOnPause();
        MosaicAnalyticsUtil.doPauseAnalyticsEvent(getActivity());
    }
}
