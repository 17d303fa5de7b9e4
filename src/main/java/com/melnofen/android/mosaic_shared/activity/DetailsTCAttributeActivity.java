/*
 * Shows a titled screen of detail cards loaded from a URL passed in the launching intent.
 * safeOnCreate reads the title and the URL from the extras and sets up the action bar, and each
 * safeOnResume enqueues the URL request again. The Otto subscriber receives the
 * TCAttributeResponse and hands it to doPopulateView, and populateView turns its attribute groups
 * into one card per group. Errors for that response type go to handleTaskException instead.
 */
package com.melnofen.android.mosaic_shared.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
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

public class DetailsTCAttributeActivity extends MosaicDataFragmentActivity {
    /**
     * Extras keys that callers put in the launching intent; the title and the request URL are read
     * under these names.
     */
    public static final String TITLE = "TITLE";
    public static final String URL_FOR_API_CALL = "URL_FOR_API_CALL";

    protected String _title;
    protected String _url_for_api_call;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        Bundle myBundle = getIntent().getExtras();
        // Without extras both fields stay null and the action bar gets a null title.
        if (myBundle != null) {
            _title = myBundle.getString(TITLE);
            _url_for_api_call = myBundle.getString(URL_FOR_API_CALL);
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        mActionBar.setTitle(_title);
    }

    @Override
    public int getLayout() {
        return R.layout.details_view;
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // Loading again on every resume refreshes the cards whenever the activity returns to the
        // foreground.
        startDataLoad();
    }


    /**
     * Requests the details from the URL given in the intent extras, if any.
     */
    @Override
    public void startDataLoad() {
        if (StringUtil.isNotEmpty(_url_for_api_call)) {
            RequestCallSpec requestSpec = MosaicCallBuilderUtil.getURLCall(this, _url_for_api_call);
            MosaicDataRequestor.getInstance().enqueueRequest(requestSpec);
        }
    }

    // OTTO listeners
    @Subscribe
    public void onTCAttributeResponseError(TCAttributeResponse.Error response) {
        // The request is cast to RequestCallSpec, the type startDataLoad enqueues, and passed to
        // the inherited handler along with the throwable and the response class.
        handleTaskException(response.getThrowable(), TCAttributeResponse.class, (RequestCallSpec) response.getRequest());
    }

    @Subscribe
    public void onTCAttributeResponse(TCAttributeResponse response) {
        Logr.info(this.getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    /**
     * Populate the current view with the data as defined by the given response object.
     */
    @Override
    public void populateView(Object response) {
        // Null responses and any type other than TCAttributeResponse are ignored, which leaves the
        // current views as they are.
        if (response != null) {
            if (response instanceof TCAttributeResponse) {
                TCAttributeResponse tcaSet = (TCAttributeResponse) response;
                List<TCAttributeGroup> groups = tcaSet.getAttributeGroups();
                drawDetailCards(groups);
            }
        }
    }

    private void drawDetailCards(List<TCAttributeGroup> groups) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.details_view);
        // Clearing first makes every call replace the previous cards rather than add to them,
        // which matters because each resume loads again.
        layout.removeAllViews();

        if (groups != null && !groups.isEmpty()) {
            for (TCAttributeGroup group : groups) {
                DetailsCard detailsCard = new DetailsCard();
                detailsCard.setName(group.getName());
                detailsCard.addAttributes(group.getAttributes());
                LinearLayout childLayout = detailsCard.getLayout(this);
                layout.addView(childLayout);
            }
        } else {
            // A null or empty group list shows one message row instead, using the no_results
            // string looked up through TCR, with R.string.no_results passed alongside the name.
            String noResultsMessage = getString(TCR.getString("no_results", R.string.no_results));
            LinearLayout childLayout = DetailsUtil.getMessageAttributeLayout(this, noResultsMessage);
            layout.addView(childLayout);
        }
    }
}
