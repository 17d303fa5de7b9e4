/*
 * StandardFragment base that sends analytics resume and pause events for the host activity, each
 * after the superclass's own lifecycle handling.
 */
package com.melnofen.android.mosaic_shared.fragment;

import com.melnofen.android.core.fragment.StandardFragment;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

public abstract class MosaicFragment extends StandardFragment {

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
