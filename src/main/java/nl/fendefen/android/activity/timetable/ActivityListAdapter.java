/*
 * Supplies a list view with one row per scheduled activity. Each row is a fresh inflation of a
 * general list layout showing the module description, the span from start date-time to end time,
 * and a table with one line per scheduled location. When the list is null or empty, the adapter
 * reports a single row instead, and that row holds only the no-activities message, so the list is
 * never blank. Rows are all disabled and of one view type, with no items or ids behind them. The
 * adapter keeps no observers, so data changes cannot be pushed to the list through it.
 */
package nl.fendefen.android.activity.timetable;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.MosaicSdk.Mosaic;

import java.util.List;

import nl.fendefen.android.json.cf.ScheduledActivity;
import nl.fendefen.android.json.cf.ScheduledLocation;
import nl.fendefen.android.support.RugDataSupport;

/**
 * this adapter gets the given activity list and
 * inflates a layout file for each activity and returns that layout
 * on the view request.
 */
public class ActivityListAdapter implements ListAdapter {
	/**
	 * Held as given, not copied, and may be null; getCount and getView treat null like an empty
	 * list.
	 */
	private final List<ScheduledActivity> activityList;
	private final Activity mainActivity;

	/**
	 * Constructor. Sets the list to the given list
	 * and the activity to the given activity.
	 * @param timeTable List of activities to put in the list
	 * @param activity
	 */
	public ActivityListAdapter(List<ScheduledActivity> timeTable, Activity activity) {
		super();
		
		this.activityList = timeTable;
		this.mainActivity = activity;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Observers are dropped, so the list view is never told when activityList changes.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		// Never below 1, because a null or empty list yields the single message row: 0 activities
		// give 1 row, 3 activities give 3 rows.
		return activityList != null && activityList.size() > 0 ? activityList.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context c = this.mainActivity.getApplicationContext();
		
		LayoutInflater vi = (LayoutInflater)mainActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each call inflates a new row and builds its location table
        // from an empty layout; reusing the old row as is would stack location lines from earlier
        // calls.
        LinearLayout row = (LinearLayout)vi.inflate(Mosaic.getResId(c, "layout", "rug_ms_general_list_layout"), null);
		
        if (this.activityList != null && this.activityList.size() > 0) {
	        TableLayout locationsTable = (TableLayout)row.findViewById(Mosaic.getResId(c, "id", "rug_ms_tableLayoutGrades"));
	        
	        for (ScheduledLocation loc:activityList.get(position).getScheduledLocations()) {
	        	TableRow locationRow = new TableRow(mainActivity.getApplicationContext());
		    
	        	TextView locationText = new TextView(mainActivity.getApplicationContext());
	        	locationText.setText("location: " + loc.getDescription() + " " + loc.getAddress());
	        	
	        	// The width is 76 percent of the screen width, rounded and cast to int: a width of
	        	// 720 gives 547.2, which becomes 547.
	        	locationText.setWidth((int)Math.round(TimetableActivity.getScreenWidth() * 0.76));
	        	
	        	locationRow.addView(locationText);
		        
		        locationsTable.addView(locationRow);
	        }
        
	        TextView textViewTop = (TextView) row.findViewById(Mosaic.getResId(c, "id", "rug_ms_textViewTop"));
	        textViewTop.setText(this.activityList.get(position).getModuleDescription());

	        TextView textViewBottom = (TextView) row.findViewById(Mosaic.getResId(c, "id", "rug_ms_textViewBottom"));
	        // The start is shown as date and time and the end as time only, joined by a dash.
	        textViewBottom.setText(RugDataSupport.dateToDateTime(this.activityList.get(position).getTime().getStartTime()) + " - " + RugDataSupport.dateToTime(this.activityList.get(position).getTime().getEndTime()));
        } else {
        	// Reached only when the list is null or empty, so no item is read and position plays
        	// no part.
        	TextView textViewTop = (TextView) row.findViewById(Mosaic.getResId(c, "id", "rug_ms_textViewTop"));
	        textViewTop.setText(mainActivity.getString(Mosaic.getResId(c, "string", "rug_ms_message_no_activities")));        	
        }
        
        return row;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		// Kept false to match getCount, which never returns 0.
		return false;
	}
}
