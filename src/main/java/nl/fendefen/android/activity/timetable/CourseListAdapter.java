/*
 * Supplies a list view with one row per scheduled course, showing the course title and code. For a
 * course with at least one timed activity, the row also holds a hidden table of those activities,
 * which a tap on the row shows or hides. Each activity line is built as HTML text from its type
 * and module, then every location, then every start-to-end time. A null list becomes a single row
 * with the no-activities message, while an empty list gives no rows. As in the activity adapter,
 * rows are disabled, of one view type, without items or ids, and no observers are kept.
 */
package nl.fendefen.android.activity.timetable;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.MosaicSdk.Mosaic;

import java.util.List;

import nl.fendefen.android.json.cf.ScheduledActivity;
import nl.fendefen.android.json.cf.ScheduledCourse;
import nl.fendefen.android.json.cf.ScheduledLocation;
import nl.fendefen.android.json.cf.Time;
import nl.fendefen.android.support.RugDataSupport;

/**
 * this adapter gets the given course list and
 * inflates a layout file for each course and returns that layout
 * on the view request.
 */
public class CourseListAdapter implements ListAdapter {
	private final List<ScheduledCourse> courseList;
	private final Activity mainActivity;
	/**
	 * Set on each getView call and read later by the click listeners, which look up the table id
	 * with it.
	 */
	private Context context;

	/**
	 * Constructor. Sets the list to the given list
	 * and the activity to the given activity.
	 * @param timeTable
	 * @param activity
	 */
	public CourseListAdapter(List<ScheduledCourse> timeTable, Activity activity) {
		super();
		
		this.courseList = timeTable;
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

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		// Unlike the activity adapter, an empty list returns 0 rows; only null gets the single
		// message row.
		return this.courseList != null ? this.courseList.size() : 1;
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
		context = this.mainActivity.getApplicationContext();
		
		LayoutInflater vi = (LayoutInflater)mainActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on every call and convertView is not used, so the activities table
	    // below always starts empty.
	    LinearLayout row = (LinearLayout)vi.inflate(Mosaic.getResId(context, "layout", "rug_ms_dropdown_list_layout_tt_courses"), null);
		
	    //if the course has scheduled activities, show them in a dropdown table. else only show title and code
	    if (this.courseList != null && this.courseList.size() > 0 && hasActivities(this.courseList.get(position))) {
		    TableLayout activitiesTable = (TableLayout)row.findViewById(Mosaic.getResId(context, "id", "rug_ms_tableLayoutGrades"));
		    
		    // Collapsed until the row is tapped, so a new row first shows only the title and code.
		    activitiesTable.setVisibility(View.GONE);
		    
		    ImageView dropdownImage=(ImageView)row.findViewById(Mosaic.getResId(context, "id", "rug_ms_image_dropdown_available")); 
		    
		    if (this.courseList.get(position).getScheduledActivities().size() > 0) {
			    // The dropdown marker appears whenever the course lists any activities.
			    dropdownImage.setVisibility(View.VISIBLE);
		    }
		            
	        //toggle the activity table on click
	        row.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {	            	
		        	// v is the tapped row, so the lookup finds that row's own table and not one
		        	// from another row.
		        	TableLayout activitiesTable = (TableLayout)v.findViewById(Mosaic.getResId(context, "id", "rug_ms_tableLayoutGrades"));
		        	
		        	if(activitiesTable.getVisibility()==View.VISIBLE) {
			    	    activitiesTable.setVisibility(View.GONE);
		        	} else {
		            	activitiesTable.setVisibility(View.VISIBLE);		        		
		        	}
		        	
		        	// Asks the row to redraw after the visibility change.
		        	v.invalidate();
	        	}
	        });
	    
	        // Counts only activities that get a row, so striping follows the rows shown. With A
	        // untimed and B, C, D timed, B is row 1 and plain, C is row 2 and grey, and D is row 3
	        // and plain.
	        int count=0;
	        
	        if (hasActivities(this.courseList.get(position))) {
			    for (ScheduledActivity activity:this.courseList.get(position).getScheduledActivities()) {
			    	//only add when it has times
			    	if (activity.getScheduledTimes().size() > 0) {
			        	TableRow activityRow = new TableRow(mainActivity.getApplicationContext());
			        	activityRow.setPadding(5, 5, 5, 5);
			    	    
			        	count++;
			        	
			        	//alternate row background
			        	if (count % 2 != 1) {
			            	// Opaque light grey in ARGB, applied to even-numbered rows.
			            	activityRow.setBackgroundColor(0xfff2f2f2);
			        	}
			        	
			        	String text = activity.getActivityTypeDescription() + " " + activity.getModuleDescription();
			        	
			        	for (ScheduledLocation l:activity.getScheduledLocations()) {
			        		// Lines are joined with HTML breaks because the text goes through
			        		// Html.fromHtml, which also parses any markup inside addresses or
			        		// descriptions.
			        		text += "<br>" + l.getAddress() + " " + l.getDescription();
			        	}
			        	
			        	for (Time t:activity.getScheduledTimes()) {
			        		text += "<br>" + RugDataSupport.dateToDateTime(t.getStartTime()) + " - " + RugDataSupport.dateToTime(t.getEndTime());
			        	}
			    	    
			        	TextView activityText = new TextView(mainActivity.getApplicationContext());
			        	activityText.setText(Html.fromHtml(text));
			        	
			        	// Opaque black in ARGB.
			        	activityText.setTextColor(0xff000000);
			        	
			        	activityRow.addView(activityText);
				        
				        activitiesTable.addView(activityRow);
			    	}
			    }
	        }
	        
	        TextView textViewTop = (TextView) row.findViewById(Mosaic.getResId(context, "id", "rug_ms_textViewTop"));
	        textViewTop.setText(this.courseList.get(position).getCourseTitle());

	        TextView textViewBottom = (TextView) row.findViewById(Mosaic.getResId(context, "id", "rug_ms_textViewBottom"));
	        textViewBottom.setText(this.courseList.get(position).getCourseCode());
	    } else if (this.courseList == null) {
	    	// The single row of a failed fetch
	    	TextView textViewTop = (TextView) row.findViewById(Mosaic.getResId(context, "id", "rug_ms_textViewTop"));
	        textViewTop.setText(mainActivity.getString(Mosaic.getResId(context, "string", "rug_ms_message_no_activities")));
	    } else {
	    	// Reached for a course whose activities all lack times, so it shows title and code
	    	// with no table and no click handling.
	    	TextView textViewTop = (TextView) row.findViewById(Mosaic.getResId(context, "id", "rug_ms_textViewTop"));
	        textViewTop.setText(this.courseList.get(position).getCourseTitle());

	        TextView textViewBottom = (TextView) row.findViewById(Mosaic.getResId(context, "id", "rug_ms_textViewBottom"));
	        textViewBottom.setText(this.courseList.get(position).getCourseCode());
	    }

		return row;
	}

	/**
	 * Returns true at the first activity with a non-empty time list; a course with no activities,
	 * or only untimed ones, gives false.
	 */
	private boolean hasActivities(ScheduledCourse c) {
		boolean hasActivity = false;
		
		for (ScheduledActivity activity:c.getScheduledActivities()) {
        	if (activity.getScheduledTimes().size() > 0) {
        		hasActivity = true;
        		
        		break;
        	}
		}
		
		return hasActivity;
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
		// Always false, whatever getCount returns.
		return false;
	}
}
