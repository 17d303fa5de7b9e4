/*
 * StandardListFragment base that uses mosaic_list_view as its layout and sends analytics resume
 * and pause events for the host activity, each after the superclass's own lifecycle handling runs.
 */
package com.melnofen.android.mosaic_shared.fragment;

import com.melnofen.android.core.fragment.StandardFragmentInterface;
import com.melnofen.android.core.fragment.StandardListFragment;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

public abstract class MosaicListFragment extends StandardListFragment implements StandardFragmentInterface {

    protected int getLayout() {
        return R.layout.mosaic_list_view;
    }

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
