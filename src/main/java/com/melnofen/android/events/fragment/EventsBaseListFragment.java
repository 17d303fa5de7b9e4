/*
 * Keeps a date-grouped event list on the same day across pauses and resumes, and lets it jump to
 * today. On pause it stores the header date of the first visible row as DateUtil's shared
 * last-viewed date. On resume it rebuilds that header text, looks up its position in the adapter
 * and reloads. populateView then scrolls to the pending position, or, when returning from event
 * detail, to the saved row index.
 */
package com.melnofen.android.events.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsSortedAdapter;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;

public abstract class EventsBaseListFragment extends MosaicDataListFragment {

    public static String IS_FROM_EVENT_DETAIL = "IS_FROM_EVENT_DETAIL";

    protected int _colorCode;
    /**
     * Read only from saved state here, and cleared after one use in populateView.
     */
    protected boolean _isFromEventDetail = false;
    protected EventsSortedAdapter _listAdapter;

    // Position to scroll to once data is populated
    protected int _itemPosition = -1;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Resets the shared last-viewed date to now on creation, so a new fragment starts at today
        // until a pause stores another date.
        DateUtil.setLastViewedDate(Calendar.getInstance());

        Bundle args = getArguments();
        if (args != null) {
            _colorCode = args.getInt("color_code");
        }

        if (savedInstanceState != null) {
            _isFromEventDetail = savedInstanceState.getBoolean(IS_FROM_EVENT_DETAIL);
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();

        if(_listAdapter != null) {
            // Find the header position of the last viewed date
            Calendar cal = DateUtil.getLastViewedDate();
            Date date = TimestampUtil.convertCalendarToDate(cal);

            String sDayOfWeek = TimestampUtil.getDateTime_ShortDayOfWeek(getActivity(), date);
            String sDate = TimestampUtil.getDateTime_MediumDate(getActivity(), date);
            // Built the same way as in goToToday (short day of week, then medium date), so the
            // text can match the adapter's header text for the lookup.
            String dateFormatted = getString(TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date), sDayOfWeek, sDate);

            // Can be -1 when no header matches, and populateView then leaves the list where it is.
            _itemPosition = _listAdapter.getPositionOfHeader(dateFormatted);
        }

        // Reload data with new scroll position
        startDataLoad();
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState){
        super.safeOnSaveInstanceState(outState);

        outState.putBoolean(IS_FROM_EVENT_DETAIL, _isFromEventDetail);
    }

    @Override
    public void safeOnPause() {
        super.safeOnPause();

        // Saved even when there is no adapter, so a later populateView can still restore the row.
        _listScrollIndex = getListView().getFirstVisiblePosition();

        if(_listAdapter != null) {
            String formattedDate = _listAdapter.getHeaderOfPosition(getListView().getFirstVisiblePosition());
            // The header text is turned back into a Calendar, so safeOnResume can rebuild the same
            // header string later.
            Calendar cal = _listAdapter.getDateInCalendarFormat(formattedDate);
            DateUtil.setLastViewedDate(cal);
        }
    }

    public void goToToday() {
        Date date = TimestampUtil.convertCalendarToDate(Calendar.getInstance());
        String sDayOfWeek = TimestampUtil.getDateTime_ShortDayOfWeek(getActivity(), date);
        String sDate = TimestampUtil.getDateTime_MediumDate(getActivity(), date);
        String todayDateFormatted = getString(TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date), sDayOfWeek, sDate);

        EventsSortedAdapter adapter = (EventsSortedAdapter) getListAdapter();
        if (adapter != null) {
            int positionOfTodayDate = adapter.getPositionOfHeader(todayDateFormatted);
            // A result of -1 means the list has no header for today, so the list is not moved.
            if (positionOfTodayDate > -1) {
                getListView().setSelection(positionOfTodayDate);
            }
        }
    }

    @Override
    public void populateView(Object response) {
        // Move the list to the desired position once data is populated
        if(_isFromEventDetail && _listScrollIndex > -1) {
            // Returning from detail takes priority over the date lookup. Clearing all three values
            // makes the scroll happen once, so later loads keep the user's position.
            getListView().setSelection(_listScrollIndex);
            _listScrollIndex = -1;
            _itemPosition = -1;
            _isFromEventDetail = false;
        } else if (_itemPosition > -1) {
            // For example, a header found at position 12 on resume scrolls the list to row 12,
            // then resets to -1.
            getListView().setSelection(_itemPosition);
            _itemPosition = -1;
        }
    }
}
