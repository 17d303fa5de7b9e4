/*
 * Lays out one day of events. All-day events go into a ListView, and timed events are drawn as
 * blocks positioned by start time inside a FrameLayout that holds 25 hour lines and sits in a
 * ScrollView. displayEvents sets the shown date in the static _currentViewDate, updates the
 * header, clears and redraws the grid, then calls loadEvents; a response passed to doPopulateView
 * goes on to populateView, which splits the two kinds of event. The previous and next buttons move
 * the date by one day, and pause and resume keep it through DateUtil. Each block carries its event
 * details in view tags so a click can open the detail screen.
 */
package com.melnofen.android.events.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.PixelUtil;
import com.melnofen.android.core.util.TimeZoneUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public abstract class EventsBaseDayFragment extends MosaicDataListFragment {

	private final static int CONTENT_VIEW_LAYOUT = R.layout.events_day_view;
	/**
	 * Height of one hour in dp; a block's height and top margin are hours multiplied by the pixel
	 * value of this constant.
	 */
	private final static int HOUR_HEIGHT = 50;
	/**
	 * Extra dp added to the height of every event block.
	 */
	private final static int HOUR_HEIGHT_OFFSET = 5;
	private final static int HOURS_IN_A_DAY = 24;
	/**
	 * Duration in hours given to events whose end is not after their start.
	 */
	private final static double MIN_TIME_DURATION = .5;

	/**
	 * Static, so the displayed date is shared by all instances and survives recreation of the
	 * fragment.
	 */
	protected static Calendar _currentViewDate;

	protected ListView _listView;
	private ScrollView _scrollView;
	private FrameLayout _eventsLayout;
	private TextView _currentDateView;
	private int _OffsetPixels;
	protected int _colorCode;
	protected LayoutInflater _inflater;
	/**
	 * Pixel height of one hour, zero until safeOnActivityCreated sets it; the hour lines and event
	 * blocks are spaced by it.
	 */
	private int _hourHeightPixels;
	/**
	 * Scroll offset of the first event drawn; 0 also means not yet captured, and the posted scroll
	 * resets it to 0.
	 */
	private int _distanceEarliestEventTime = 0;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);
		// Lets the day view rotate with the device.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// getInt gives 0 when the key is absent.
			_colorCode = bundle.getInt("color_code");
		}
	}

	@Override
	public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_inflater = inflater;
		View vw = _inflater.inflate(CONTENT_VIEW_LAYOUT, container, false);
		ImageButton previousDayButton = (ImageButton) vw.findViewById(R.id.day_view_previous_day);
		previousDayButton.setOnClickListener(new GetPreviousDayListener());

		ImageButton nextDayButton = (ImageButton) vw.findViewById(R.id.day_view_next_day);
		nextDayButton.setOnClickListener(new GetNextDayListener());

		_currentDateView = (TextView) vw.findViewById(R.id.events_search_view_sub_header);

		_eventsLayout = (FrameLayout) vw.findViewById(R.id.events_layout);

		_listView = (ListView) vw.findViewById(android.R.id.list);

		_scrollView = (ScrollView) vw.findViewById(R.id.events_layout_scroll_view);

		addHorizontalLines();

		return vw;
	}

	@Override
	public void safeOnActivityCreated(Bundle savedInstanceState) {
		super.safeOnActivityCreated(savedInstanceState);

		// Converts the dp constants into pixels for this display.
		_hourHeightPixels = (int) PixelUtil.getPixelsFromDIP(getActivity(), HOUR_HEIGHT);
		_OffsetPixels = (int) PixelUtil.getPixelsFromDIP(getActivity(), HOUR_HEIGHT_OFFSET);

	}

	public void displayEvents(Calendar dateToDisplay) {
		// A null date keeps the previous day and header, and the events are only reloaded.
		if (dateToDisplay != null) {
			_currentViewDate = dateToDisplay;
			Date dt = TimestampUtil.convertCalendarToDate(_currentViewDate);
			String sDayOfWeek = TimestampUtil.getDateTime_ShortDayOfWeek(getActivity(), dt);
			String sDate = TimestampUtil.getDateTime_LongDate(getActivity(), dt);
			String currentDateFormatted = getString(TCR.getString("date_dayofweek_then_date",
					R.string.date_dayofweek_then_date), sDayOfWeek, sDate);
			_currentDateView.setText(currentDateFormatted);
		}

		// Remove all event views
		_eventsLayout.removeAllViews();
		// removeAllViews also removed the hour lines, so they are redrawn before new events
		// arrive; _hasBeenPopulated is reset before loadEvents runs.
		addHorizontalLines();
		_hasBeenPopulated = false;
		loadEvents();
	}

	private void addHorizontalLines() {
		// The bound is inclusive, giving 25 lines from midnight to the next midnight; with 100
		// pixels per hour they sit at 0, 100 and so on up to 2400.
		for (int i = 0; i <= HOURS_IN_A_DAY; i++) {
			FrameLayout.LayoutParams layoutParams =
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
							Gravity.NO_GRAVITY);
			layoutParams.setMargins(0, _hourHeightPixels * i, 0, 0);
			ImageView horizontalLineView = (ImageView) _inflater.inflate(R.layout.horizontal_line_view, null);
			_eventsLayout.addView(horizontalLineView, layoutParams);
		}
	}

	@Override
	public void safeOnPause() {
		super.safeOnPause();
		// Saves the shown date so safeOnResume can redisplay the same day.
		DateUtil.setLastViewedDate(_currentViewDate);
	}

	@Override
	public void safeOnResume() {
		super.safeOnResume();
		// Each resume redraws the saved date from scratch.
		displayEvents(DateUtil.getLastViewedDate());
	}

	@Override
	public void safeOnListItemClick(ListView l, View v, int position, long id) {
		// Rows of this list hold all-day events; the activity's own intent gets a PARENT_CLASS
		// extra, and its extras are passed on to the detail screen.
		EventsEventViewObject event = (EventsEventViewObject) l.getItemAtPosition(position);
		Intent parentIntent = getActivity().getIntent();
		parentIntent.putExtra("PARENT_CLASS", getActivity().getClass().getName());
		Bundle parentBundle = parentIntent.getExtras();

		InterModuleConstants.kickToEventsDetailActivity(getActivity(), ColorCodeUtil.getColorWithFallback(_colorCode,
				event.getColorCode()), event.getId(), event.getTitle(), event.getLocation(), event
				.getStartDate()._date,
				event.getEndDate()._date,
				event.getAllDayString(), DateUtil.getDateToDisplayInEventsDetail(getActivity
				(), event), parentBundle
		);

		EventsAnalytics.detailFromDayView(MosaicAnalyticsUtil.get
				(getActivity()), event.getTitle());
	}

	private class GetPreviousDayListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Moves back one day from the shown date and redraws.
			Calendar previousDay = TimestampUtil.addSubtractDay(_currentViewDate, -1);
			displayEvents(previousDay);
		}
	}

	private class GetNextDayListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Calendar nextDay = TimestampUtil.addSubtractDay(_currentViewDate, 1);
			displayEvents(nextDay);
		}
	}

	/**
	 * Creates an Event View
	 */
	private TextView getEventView(EventsEventViewObject event) {
		// The event details are copied into tags so EventOnTouchListener and isTimeOverlap can
		// work from the view alone.
		TextView eventView = (TextView) _inflater.inflate(R.layout.event_view, null);
		eventView.setText(event.getTitle());
		eventView.setOnClickListener(new EventOnTouchListener());

		ColorCodeUtil.setBackgroundResource(eventView, _colorCode, event.getColorCode());

		eventView.setTag(R.id.event_id, event.getId());
		eventView.setTag(R.id.event_color_code, ColorCodeUtil.getColorWithFallback(_colorCode, event.getColorCode()));
		eventView.setTag(R.id.event_title, event.getTitle());
		eventView.setTag(R.id.event_location, event.getLocation());
		eventView.setTag(R.id.event_start_date, event.getStartDate()._date);
		eventView.setTag(R.id.event_end_date, event.getEndDate()._date);
		eventView.setTag(R.id.event_all_day_string, event
				.getAllDayString());
		eventView.setTag(R.id.event_date_to_display_in_events_details, DateUtil.getDateToDisplayInEventsDetail
				(getActivity(), event));

		// Both durations are in hours, since they are scaled by the hour height and compared with
		// 24.
		double timeDuration = TimestampUtil.getTimeDuration(event.getStartDate(), event.getEndDate());

		double timeDurationFromStartOfDay = TimestampUtil.getTimeDurationFromStartOfDay(event.getStartDate());

		// Ensure end time is no earlier than start time and no later than midnight
		if (timeDuration <= 0) {
			// A zero or negative duration still gets a half-hour block.
			timeDuration = MIN_TIME_DURATION;
		}
		else if (timeDuration + timeDurationFromStartOfDay > HOURS_IN_A_DAY) {
			// For example, a start 22 hours into the day with a duration of 3 is cut to 24 - 22 =
			// 2 hours.
			timeDuration = HOURS_IN_A_DAY - timeDurationFromStartOfDay;
		}
		// With 100 pixels per hour and a 10-pixel offset, 1.5 hours gives 150 + 10 = 160 pixels.
		int eventDurationPixels = (int) (_hourHeightPixels * timeDuration) + _OffsetPixels;

		int leftEventMargin = 0;
		int rightEventMargin = 0;
		// The block is placed by its top margin, measured from midnight on the same scale the hour
		// lines use.
		int topEventMargin = getDistanceFromStartOfDay(event.getStartDate());
		int bottomEventMargin = 0;

		LinearLayout.LayoutParams eventViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, eventDurationPixels,
				1.0f);
		eventViewParams.setMargins(leftEventMargin, topEventMargin, rightEventMargin,
				bottomEventMargin);

		eventView.setLayoutParams(eventViewParams);
		return eventView;
	}

	/**
	 * Hours since midnight times the hour height, truncated; 9.5 hours at 100 pixels gives 950.
	 */
	private int getDistanceFromStartOfDay(DateObject startTime) {
		int numPixelsToTop =
				(int) (TimestampUtil
						.getTimeDurationFromStartOfDay(startTime) * _hourHeightPixels);
		return numPixelsToTop;
	}

	/**
	 * Wraps one group of blocks in a full-width container that is added to the FrameLayout, so
	 * each group starts at the top of the grid and its blocks are placed by their own top margins.
	 */
	private LinearLayout getEventLayout(List<TextView> eventViews) {

		LinearLayout eventsLayout = (LinearLayout) _inflater.inflate(R.layout.events_day_view_linear_layout, null);

		FrameLayout.LayoutParams eventsLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		eventsLayout.setLayoutParams(eventsLayoutParams);

		for (TextView eventView : eventViews) {
			eventsLayout.addView(eventView);
		}
		return eventsLayout;
	}

	/**
	 * Reparses a date string stored in a tag, using the time zone from TimeZoneUtil.
	 */
	private Calendar getDate(TextView view, int tagDate) {
		String dateString = (String) view.getTag(tagDate);
		TimeZone timeZone = TimeZoneUtil.getTimezone();

		DateObject dateDateObject = new DateObject(dateString, timeZone);
		return TimestampUtil.convertDateObjectToCalendar(dateDateObject);
	}

	private boolean isTimeOverlap(TextView eventOne, TextView eventTwo) {
		Calendar eventOneStartDate = getDate(eventOne, R.id.event_start_date);
		Calendar eventOneEndDate = getDate(eventOne, R.id.event_end_date);

		Calendar eventTwoStartDate = getDate(eventTwo, R.id.event_start_date);
		Calendar eventTwoEndDate = getDate(eventTwo, R.id.event_end_date);

		return TimestampUtil.isTimeOverlap(eventOneStartDate,
				eventOneEndDate, eventTwoStartDate, eventTwoEndDate);
	}

	/**
	 * Adds the events to the Day View Layout
	 */
	private void addEvents(List<EventsEventViewObject> eventsList) {
		// Groups consecutive events: an event joins the current group if it overlaps any view
		// already in it; otherwise the group is added as one container and a new group starts.
		// Only the current group is checked, so the result depends on list order. For example,
		// 9-10, 9:30-11 and 12-13 form two groups, with the first two together.
		List<TextView> eventViews = CollectionUtil.newArrayList();
		for (EventsEventViewObject event : eventsList) {
			// Takes the first event's offset; an event starting at midnight gives 0, so the next
			// event's offset is taken instead.
			if (_distanceEarliestEventTime == 0) {
				_distanceEarliestEventTime = getDistanceFromStartOfDay(event.getStartDate());
			}
			TextView eventView = getEventView(event);
			// Test to see if view times overlap
			if (CollectionUtil.isNotEmpty(eventViews)) {
				boolean overlapsGroup = false;
				for (TextView groupEventView : eventViews) {
					if (isTimeOverlap(groupEventView, eventView)) {
						overlapsGroup = true;
					}
				}

				if (!overlapsGroup) {
					LinearLayout eventsLayout = getEventLayout(eventViews);
					_eventsLayout.addView(eventsLayout);
					eventViews.clear();
				}
			}
			// Add view
			eventViews.add(eventView);
		}
		// The last group is never added inside the loop, so it is added here.
		LinearLayout eventsLayout = getEventLayout(eventViews);
		_eventsLayout.addView(eventsLayout);

		// Posted so the scroll runs after the new views have been laid out.
		_scrollView.post(new Runnable() {
			@Override
			public void run() {
				_scrollView.smoothScrollTo(0, _distanceEarliestEventTime);
				// Reset so the next addEvents call captures its own earliest event.
				_distanceEarliestEventTime = 0;
			}
		});
	}

	private class EventOnTouchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Reads the tags set in getEventView; the color tag is unboxed to int below.
			String eventId = (String) v.getTag(R.id.event_id);
			Integer colorCode = (Integer) v.getTag(R.id.event_color_code);
			String eventTitle = (String) v.getTag(R.id.event_title);
			String eventLocation = (String) v.getTag(R.id.event_location);
			String eventStartDate = (String) v.getTag(R.id.event_start_date);
			String eventEndDate = (String) v.getTag(R.id.event_end_date);
			String eventAllDayString = (String) v
					.getTag(R.id.event_all_day_string);
			String eventDateToDisplayInEventsDetail = (String) v.getTag
					(R.id.event_date_to_display_in_events_details);

			Intent parentIntent = getActivity().getIntent();
			parentIntent.putExtra("PARENT_CLASS", getActivity().getClass().getName());
			Bundle parentBundle = parentIntent.getExtras();

			InterModuleConstants
					.kickToEventsDetailActivity(getActivity(), (int) colorCode, eventId, eventTitle,
							eventLocation, eventStartDate, eventEndDate, eventAllDayString, eventDateToDisplayInEventsDetail, parentBundle);

			EventsAnalytics.detailFromDayView(MosaicAnalyticsUtil.get(getActivity()), eventTitle);
			// Besides the analytics call, the click is also tagged with Localytics under the event
			// title.
			HashMap<String, String> sessionValues = new HashMap<String, String>();
			sessionValues.put("EventTitle", eventTitle);
			MosaicLocalyticsUtil.tagEvent(getActivity(),
					"Events Detail From DayView", sessionValues);
		}
	}

	/**
	 * displayEvents calls this after clearing the grid and resetting _hasBeenPopulated.
	 */
	protected abstract void loadEvents();

	@Override
	public void doPopulateView(Object response) {
		_listView.setDivider(null);
		_listView.setEnabled(true);
		_listView.setOnItemClickListener(getListView().getOnItemClickListener());
		// Marked populated before populateView draws the response.
		_hasBeenPopulated = true;
		populateView(response);
	}

	@Override
	public void populateView(Object eventResponse) {
		// A null response leaves both lists null, which hides the list and draws no blocks.
		EventsEventObject events = (EventsEventObject) eventResponse;
		List<EventsEventViewObject> allDayEventsList = null;
		List<EventsEventViewObject> limitedDayEventsList = null;
		if (events != null) {
			allDayEventsList = events.getAllDayEvents();
			limitedDayEventsList = events.getLimitedDayEvents();
		}

		if (CollectionUtil.isEmpty(allDayEventsList)) {
			_listView.setVisibility(View.GONE);
		}
		else {
			_listView.setVisibility(View.VISIBLE);
			ListViewUtil.displayEvents(this, _listView, allDayEventsList, _colorCode);
		}

		// addEvents is only called with a non-empty list.
		if (CollectionUtil.isNotEmpty(limitedDayEventsList)) {
			addEvents(limitedDayEventsList);
		}
	}
}
