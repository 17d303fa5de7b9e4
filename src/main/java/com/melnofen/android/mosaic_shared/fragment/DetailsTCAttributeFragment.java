/*
 * Fragment that shows detail cards loaded from an API url passed in its arguments. On every resume
 * it enqueues a request for that url through MosaicDataRequestor. Replies arrive through
 * Otto-subscribed methods. An error goes to handleTaskException. A TCAttributeResponse goes to
 * doPopulateView. populateView then draws one DetailsCard per TCAttributeGroup into the
 * details_view layout, or a single "no results" message when there are no groups.
 */
package com.melnofen.android.mosaic_shared.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * DetailsTCAttributeFragment sends the API call again on every resume to rebuild its content.
 */
public class DetailsTCAttributeFragment extends MosaicDataFragment {

    /**
     * Argument key for the url of the API call.
     */
    public static final String URL_FOR_API_CALL = "URL_FOR_API_CALL";

    /**
     * Null when the fragment has no arguments; startDataLoad then sends nothing.
     */
    protected String _url_for_api_call;


    @Override
    public void safeOnCreate(Bundle bundle) {
        super.safeOnCreate(bundle);
        Bundle arguments = getArguments();
        if(arguments != null) {
            _url_for_api_call = arguments.getString(URL_FOR_API_CALL);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.details_view;
    }

    @Override
    public void safeOnResume() {
        // Calling super first keeps the analytics resume event sent by MosaicDataFragment.
        super.safeOnResume();

        //Rebuild the content
        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        // With an empty url no request is queued, so no response arrives and nothing is drawn.
        if (StringUtil.isNotEmpty(_url_for_api_call)) {
            RequestCallSpec urlCall = MosaicCallBuilderUtil.getURLCall(getActivity(), _url_for_api_call);
            MosaicDataRequestor.getInstance().enqueueRequest(urlCall);
        }
    }

    @Subscribe
    public void onTCAttributeResponseError(TCAttributeResponse.Error error) {
        // Assumes the failed request is a RequestCallSpec; the cast throws if it is not.
        handleTaskException(error.getThrowable(), TCAttributeResponse.class, (RequestCallSpec)error.getRequest());
    }


    @Subscribe
    public void onTCAttributeResponse(TCAttributeResponse response) {
        Logr.info(this.getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());

        doPopulateView(response);
    }

    @Override
    public void populateView(Object data) {
        // Anything that is not a TCAttributeResponse, null included, is ignored and leaves the
        // current cards in place.
        if (data != null && data instanceof TCAttributeResponse) {
            TCAttributeResponse depResponse = (TCAttributeResponse) data;

            List<TCAttributeGroup> attributeGroups = depResponse.getAttributeGroups();

            drawDetailCards(attributeGroups);
        }
    }

    private void drawDetailCards(List<TCAttributeGroup> tcAttributeGroupList) {
        View v = getView();
        LinearLayout detailLayout = (LinearLayout) v.findViewById(R.id.details_view);
        // Clearing first makes each response replace the cards from the previous load. Every
        // resume reloads, so appending would stack duplicate cards.
        detailLayout.removeAllViews();

        // A null or empty group list shows one message row in place of cards.
        if (tcAttributeGroupList == null || tcAttributeGroupList.isEmpty()) {
            String msgText = getString(TCR.getString("no_results", R.string.no_results));
            LinearLayout attributeLayout = DetailsUtil.getMessageAttributeLayout(getActivity(), msgText);
            detailLayout.addView(attributeLayout);
        } else {
            for (TCAttributeGroup tcAttributeGroup : tcAttributeGroupList) {
                // One card per group, in list order, titled with the group name and holding that
                // group's attributes.
                DetailsCard detailsCard = new DetailsCard();
                detailsCard.setName(tcAttributeGroup.getName());
                detailsCard.addAttributes(tcAttributeGroup.getAttributes());

                LinearLayout featureLayout = detailsCard.getLayout(getActivity());
                detailLayout.addView(featureLayout);
            }
        }
    }


}
