/*
 * DataListFragment base that uses mosaic_data_list_view as its layout and sends analytics resume
 * and pause events for the host activity after the superclass's lifecycle handling.
 */
package com.melnofen.android.mosaic_shared.fragment;

import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;

public abstract class MosaicDataListFragment extends DataListFragment {

    @Override
    protected int getLayout() {
        // Subclasses such as CategoryListFragment override this with their own layout.
        return R.layout.mosaic_data_list_view;
    }

    @Override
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
