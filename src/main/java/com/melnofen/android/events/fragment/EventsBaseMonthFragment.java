package com.melnofen.android.events.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.events.view.CalendarCellView;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.util.HappySet;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Month grid of day cells driven by MonthDisplayHelper, with a list of events for the selected
 * day. The selected date is saved in DateUtil on pause, the same value the list fragment uses, so
 * both views reopen on the same day.
 */
public abstract class EventsBaseMonthFragment extends MosaicDataListFragment {
	
	private static final int CONTENT_VIEW_LAYOUT = R.layout.calendar;
	private static final int NUM_DAYS_WEEK = 7;
	/**
	 * Six week rows cover any month. For example, a 31-day month starting on Saturday fills 1 + 7
	 * + 7 + 7 + 7 + 2 days. The layout needs at least six rows of seven cells.
	 */
	private static final int NUM_ROWS_TO_DISPLAY = 6;

	protected int _colorCode;	
	
	private TextView _currentMonthYearView;

	protected ImageButton _previousMonthButton;
    protected ImageButton _nextMonthButton;

    private TableLayout _gridLayout;

    protected MonthDisplayHelper _helper;
    protected Calendar _selectedCellDate;
    
    private CalendarCellView _selectedCellView;
    
    // The days of the displayed month for which an event is scheduled.
    private HappySet _days;
 
    /**
     * Called after the grid has been redrawn for the new month.
     */
    public abstract void postMonthChange();
    
	@Override
	public void safeOnCreate(Bundle savedInstanceState) {		
		super.safeOnCreate(savedInstanceState);
		
		// keep the orientation in Portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
		Calendar today = Calendar.getInstance();
        // Shows the current month until safeOnResume calls displayDate with the last viewed date.
        _helper = new MonthDisplayHelper(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
		
		Bundle args = getArguments();
		if (args != null) {
			_colorCode = args.getInt("color_code");			
		}
	}

	@Override
	public View safeOnCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View vw = inflater.inflate(CONTENT_VIEW_LAYOUT, container, false);
        
		// Get the buttons
        _previousMonthButton = (ImageButton) vw.findViewById(R.id.get_previous_month);
        _previousMonthButton.setOnClickListener(new GetPreviousMonthListener());

        _nextMonthButton = (ImageButton) vw.findViewById(R.id.get_next_month);
        _nextMonthButton.setOnClickListener(new GetNextMonthListener());

        _currentMonthYearView = (TextView) vw.findViewById(R.id.current_month_year);

        _gridLayout = (TableLayout) vw.findViewById(R.id.calendar_cell_grid);

       
        // The dayOfTheWeek headers are set programmatically
        TextView calendarSun = (TextView) vw.findViewById(R.id.calendar_sun);
		calendarSun.setText(TCR.getString("sun", R.string.sun));
			
		TextView calendarMon = (TextView) vw.findViewById(R.id.calendar_mon);
		calendarMon.setText(TCR.getString("mon", R.string.mon));
		
		TextView calendarTue = (TextView) vw.findViewById(R.id.calendar_tue);
		calendarTue.setText(TCR.getString("tue", R.string.tue));
		
		TextView calendarWed = (TextView) vw.findViewById(R.id.calendar_wed);
		calendarWed.setText(TCR.getString("wed", R.string.wed));
		
		TextView calendarThu = (TextView) vw.findViewById(R.id.calendar_thu);
		calendarThu.setText(TCR.getString("thu", R.string.thu));
		
		TextView calendarFri = (TextView) vw.findViewById(R.id.calendar_fri);
		calendarFri.setText(TCR.getString("fri", R.string.fri));
		
		TextView calendarSat = (TextView) vw.findViewById(R.id.calendar_sat);
		calendarSat.setText(TCR.getString("sat", R.string.sat));
		
		return vw;
	}
	
	/**
	 * Force the calendar to display the month of a specific date.
	 */
	public void displayDate(Calendar date) {
		// Stores the caller's Calendar itself. The cell matching this date is highlighted when the
		// grid is built.
		_selectedCellDate = date;

		_helper = new MonthDisplayHelper(_selectedCellDate.get(Calendar.YEAR),
				_selectedCellDate.get(Calendar.MONTH));

		displayCalendar();
	}
    
	/**
	 * Initiates the calendar for the current month on the grid. This will be
	 * where all the numbers(dates) are set for the current month.
	 */
	private void initiateCells() {
		// get data for the current month and display it in the grid, row by row
		for (int row = 0; row < NUM_ROWS_TO_DISPLAY; row++) {
			// get row from the layout
			TableRow tableRow = (TableRow) _gridLayout.getChildAt(row);

			// get all the dates/numbers for the corresponding row within the
			// month
			int[] intDigits = _helper.getDigitsForRow(row);

			// Rows include leading and trailing days of the adjacent months, marked so they can be
			// greyed out.
			for (int col = 0; col < intDigits.length; col++) {
				// get the cell from the row's columns for each value pulled from
				// the MonthDisplayHelper above-> intDigits
				CalendarCellView cell = (CalendarCellView) tableRow
						.getChildAt(col);

				//prepare for the next eventual setText
                String strCellDate = Integer.toString(intDigits[col]);		
				cell.setText(strCellDate);

				// Determine if the cell is within the current month
				boolean isWithinCurrentMonth = _helper.isWithinCurrentMonth(
						row, col);
				cell.setIsWithinCurrentMonth(isWithinCurrentMonth);

				// Every redraw gives each cell a new listener that replaces the previous one.
				cell.setOnClickListener(new CellOnTouchListener());

				// setting date object in cell for future use
				int year = _helper.getYear();
				int month = getMonthForDay(row, col, intDigits[col]);
				int day = intDigits[col];

				// Keeps the current time of day and sets only the date fields. A month of -1 or 12
				// from getMonthForDay rolls into the adjacent year because Calendar is lenient by
				// default: January 2024 with a leading 31 gives December 31, 2023.
				Calendar date = Calendar.getInstance();
				date.set(year, month, day);
				cell.setDate(date);

				// A leading or trailing cell can be the selected one, so a date in the adjacent
				// month shows as selected here too.
				if (TimestampUtil.areSameDates(
						_selectedCellDate, cell.getDate())) {
					setCellAsSelected(cell);
				} else {
					setCellAsUnSelected(cell);
				}
			}
		}
	}
	
	/**
	 * Get the month value that should be used for a particular cell.
	 * 
	 * @param row
	 *            The row of the cell.
	 * @param column
	 *            The column of the cell.
	 * @param day
	 *            The value stored in the cell for a day.
	 * @return The month value that will be used for the cell's date.
	 */
	public int getMonthForDay(int row, int column, int day) {
		// Cells outside the month in the first row can only be leading days, such as Feb
		// 26 to 28 at the top of a March grid. Other such cells are trailing days. The result may
		// be -1 or 12.
		int month = 0;

		// The month to return is the current month, month + 1, or month - 1
		if (_helper.isWithinCurrentMonth(row, column)) {
			// No changes
			month = _helper.getMonth();
		} else if (row == 0) {
			// Cell is from the last month
			month = _helper.getMonth() - 1;
		} else if (day <= 14) {
			// Cell is from the next month
			month = _helper.getMonth() + 1;
		}

		return month;
	}
	
	/**
	 * get next month event listener
	 */
	protected class GetNextMonthListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Redrawing clears _days, so the previous month's event indicators are not put on the
			// new month's day numbers.
			_helper.nextMonth();
			
			displayCalendar();

            postMonthChange();
		}
	}

	/**
	 * get previous month event listener
	 */
	protected class GetPreviousMonthListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			_helper.previousMonth();

			displayCalendar();
			
			postMonthChange();		
		}
	}
	
	/**
	 * Perform a reload of events
	 */
	public void doLoadEvents() {
		_hasBeenPopulated = false;
		loadEvents();
	}
	
	protected abstract void loadEvents();
	
	/**
	 * Sets the days that have events and marks them on the grid.
	 */
	protected void displayEventIndicators(HappySet days) {
		// Holds day-of-month numbers only. Cells use them only when inside the current month,
		// because adjacent-month cells reuse the same numbers.
		_days = days;

		// Re-init cells to show events
		initiateCells();
	}

	/**
	 * Populates the list with the events of the response, or shows a
	 * "no events" text if there are none.
	 */
	@Override
	public void populateView(Object response)
	{
        getListView().setDivider(null);

		EventsEventObject events = (EventsEventObject) response;
		
		List<EventsEventViewObject> eventsList = null;
		if (events != null) {
		    eventsList = events.getAllEvents();
		}
		
		// A null response and an empty event list both show the "no events" text.
		if (CollectionUtil.isEmpty(eventsList)) {
			displayText(TCR.getString("no_events", R.string.no_events), R.color.black);
		} else {
			
			View view = getView();
	        if (view != null) {
	            TextView tv = (TextView) view.findViewById(R.id.results_text);
	            if (tv != null) {
	            	tv.setVisibility(View.GONE);
	            }
	        }
			
			ListViewUtil.displayEvents(this, eventsList, _colorCode);						
		}       
	}
	
	/**
	 * OnClickListener for individual cells.
	 */
	private class CellOnTouchListener implements View.OnClickListener {			
		@Override
		public void onClick(View v) {
			// Before any selection _selectedCellView is null, which setCellAsUnSelected ignores.
			// Clicking an adjacent-month cell selects it without changing the displayed month.
			setCellAsUnSelected(_selectedCellView);
			setCellAsSelected((CalendarCellView) v);
			
			doLoadEvents();			
		}
	}
	
	/**
	 * This will set the cell view passed in as unselected. This will set the
	 * cell to current date, default coloring scheme, or event coloring scheme.
	 * 
	 * @param cellView	The cell view to modify
	 */
	private void setCellAsUnSelected(CalendarCellView cellView) {
		if (cellView != null) {
			// Compared with the current time on every call, so the "today" styling follows the
			// real date.
			if (TimestampUtil.areSameDates(cellView.getDate(), Calendar.getInstance())) {
				cellView.setTextColor(getResources().getColor(R.color.white));

				if (_days != null && _days.contains(cellView.getDate().get(Calendar.DATE)) && cellView.isWithinCurrentMonth()) {
					cellView.setBackgroundResource(R.drawable.today_default_events);
				} else {
					cellView.setBackgroundResource(R.drawable.today_default);
				}
			} else { // not the current date
				if (_days != null && _days.contains(cellView.getDate().get(Calendar.DATE)) && cellView.isWithinCurrentMonth()) {
					cellView.setBackgroundResource(R.drawable.day_default_events);
				} else {
					cellView.setBackgroundResource(R.drawable.day_default);
				}

				if (cellView.isWithinCurrentMonth()) {
					cellView.setTextColor(getResources().getColor(R.color.black));
				} else {
					cellView.setTextColor(getResources().getColor(R.color.light_gray));
				}
			}
		}
	}
	
	/**
	 * This will set the cell view passed in as selected. This will set the
	 * drawable and text color to the requested scheme.
	 * 
	 * @param cellView
	 *            The cell view to modify
	 */
	private void setCellAsSelected(CalendarCellView cellView) {
		if (cellView != null) {

			// Remembered so the next click can restore this cell's unselected style.
			_selectedCellView = cellView;

			if (TimestampUtil.areSameDates(cellView.getDate(), Calendar.getInstance())) {
				if (_days != null && _days.contains(cellView.getDate().get(Calendar.DATE)) && cellView.isWithinCurrentMonth()) {
					cellView.setBackgroundResource(R.drawable.today_selected_events);
				} else {
					cellView.setBackgroundResource(R.drawable.today_selected);
				}
			} else {
				if (_days != null && _days.contains(cellView.getDate().get(Calendar.DATE)) && cellView.isWithinCurrentMonth()) {
					cellView.setBackgroundResource(R.drawable.day_selected_events);
				} else {
					cellView.setBackgroundResource(R.drawable.day_selected);
				}				
			}

			cellView.setTextColor(getResources().getColor(R.color.white));

			// This is the date saved on pause and reselected on resume.
			_selectedCellDate = cellView.getDate();
		}
	}
	
	/**
	 * This is used to display the data of the calendar.
	 */
	private void displayCalendar(){
		// Indicators from the previous month are dropped until displayEventIndicators supplies new
		// ones.
		_days = null;

		setMonthYear();
		initiateCells();
	}
	
	/**
	 * Sets the date format to that displayed on the header for the calendar view
	 */
	private void setMonthYear()
	{
		// Day 1 is used because only the month and year are formatted into the header.
		GregorianCalendar cal = new GregorianCalendar(_helper.getYear(), _helper.getMonth(), 1);
		Date date = TimestampUtil.convertCalendarToDate(cal);			        			
		String sFormattedDate = TimestampUtil.getDateTime_Custom(date, getString(TCR.getString("events_calendar_header", R.string.events_calendar_header)));
		_currentMonthYearView.setText(sFormattedDate);	
	}
	
	
	@Override
	public void safeOnPause() {
		super.safeOnPause();
		DateUtil.setLastViewedDate(_selectedCellDate);
	}

	@Override
	public void safeOnResume() {
		super.safeOnResume();

		// in order to set the selected day left on grid when a user navigates back
		displayDate(DateUtil.getLastViewedDate());

		doLoadEvents();
	}
		
	@Override
	public void safeOnListItemClick(ListView listView, final View v, int position, long id) {
		// item has been clicked on the list - the app should show the specific
 		// details of the item
 		EventsEventViewObject event = (EventsEventViewObject) listView.getItemAtPosition(position);

         Intent parentIntent = getActivity().getIntent();
         // Written into the hosting activity's own intent, and its extras are then passed on to
         // the detail screen.
         parentIntent.putExtra("PARENT_CLASS", getActivity().getClass().getName());
         Bundle parentBundle = parentIntent.getExtras();
         
         // The fragment's color code is used, falling back to the event's own color.
         InterModuleConstants.kickToEventsDetailActivity(getActivity(),
        		 ColorCodeUtil.getColorWithFallback(_colorCode, event.getColorCode()),
        		event.getId(), event.getTitle(), event.getLocation(),
        		event.getStartDate()._date, event.getEndDate()._date,
        		event.getAllDayString(), DateUtil.getDateToDisplayInEventsDetail(getActivity(), event), parentBundle);
        
         // Log analytics for selecting an event from month view
         EventsAnalytics.detailFromMonthView(MosaicAnalyticsUtil.get(getActivity()), event.getTitle());

         // Log Localytics for selecting an event from month view
         HashMap<String, String> sessionValues = new HashMap<String, String>();
         sessionValues.put("EventTitle", event.getTitle());
         MosaicLocalyticsUtil.tagEvent(getActivity(), "Events Detail From MonthView", sessionValues);

	}
}
