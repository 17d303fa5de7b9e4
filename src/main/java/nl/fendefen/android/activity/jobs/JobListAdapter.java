/*
 * Adapts a job list for a ListView by inflating a fresh row layout on every getView call instead
 * of reusing convertView. Each row shows the title and company, a details section built as HTML
 * that opens and closes when the top part is tapped, and an optional link. A null or empty list
 * gives one placeholder row with a no-activities message. Layouts, ids and strings are looked up
 * by name at runtime through Mosaic.getResId.
 */
package nl.fendefen.android.activity.jobs;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melnofen.android.MosaicSdk.Mosaic;

import java.util.List;

import nl.fendefen.android.json.jobs.Job;
import nl.fendefen.android.support.OnClickListenerToggleView;
import nl.fendefen.android.support.OnClickListenerUrl;
import nl.fendefen.android.support.RugDataSupport;

public class JobListAdapter implements ListAdapter {
	private final List<Job> jobList;
	private final Activity mainActivity;
	
	public JobListAdapter(List<Job> jobL, Activity mainAct) {
		jobList = jobL;
		mainActivity = mainAct;
	}
	
	/**
	 * Observers are ignored, so the adapter never reports changes; JobsActivity installs a new
	 * adapter for each new list instead.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		// Reports one row for a null or empty list so that getView can show the placeholder. For
		// example, 3 jobs give 3 rows and 0 jobs give 1 row.
		return ((jobList != null) && (jobList.size() > 0)) ? jobList.size() : 1;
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

	/**
	 * A new row is inflated for each position, and its text and listeners are set from that
	 * position's job.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	       
		Context appContext = mainActivity.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) mainActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout jobLayout = (LinearLayout) inflater.inflate(Mosaic.getResId(appContext, "layout", "rug_mj_dropdown_list_layout_events"), null);
		LinearLayout viewTop = (LinearLayout) jobLayout.findViewById(Mosaic.getResId(appContext, "id", "rug_mj_layoutViewTop"));
	    
	       // The placeholder branch is used when the list is null, is too short for this position,
	       // or holds null here.
	       if ((jobList!= null) && (jobList.size() > position) && (jobList.get(position) != null)){
		        TextView textViewTop = (TextView) jobLayout.findViewById(Mosaic.getResId(appContext, "id", "rug_mj_textViewTop"));;
		        TextView textViewBottom = (TextView) jobLayout.findViewById(Mosaic.getResId(appContext, "id", "rug_mj_textViewBottom"));
		        TextView detailsText = (TextView) jobLayout.findViewById(Mosaic.getResId(appContext, "id", "rug_mj_text_view_details"));
		        TextView urlText = (TextView) jobLayout.findViewById(Mosaic.getResId(appContext, "id", "rug_mj_text_view_more_information"));
		        
		        textViewTop.setText(jobList.get(position).getJobTitle());
		        textViewBottom.setText(jobList.get(position).getCompanyName());
		        // Dates are added only when an open date exists, so a close date is never shown
		        // without an open date.
		        String detailsHtmlLine = "<i>Job description:</i><br>" + jobList.get(position).getJobDescription() + "<br><br>";
		        if (jobList.get(position).getOpenDate() != null) {
		        	detailsHtmlLine += "Open: " + RugDataSupport.dateToDate(jobList.get(position).getOpenDate());
		        	if (jobList.get(position).getCloseDate() != null) {
		        		detailsHtmlLine += "<br>Close: " + RugDataSupport.dateToDate(jobList.get(position).getCloseDate());
		        	}
		        }
		        // The link label is made visible only for URLs longer than five characters;
		        // otherwise it keeps the visibility set in the layout.
		        if ((jobList.get(position).getInfoUrl() != null) && (jobList.get(position).getInfoUrl().length() > 5)) {
		        	urlText.setVisibility(View.VISIBLE);
		        	urlText.setOnClickListener(new OnClickListenerUrl(jobList.get(position).getInfoUrl(), mainActivity.getApplicationContext()));
		        }
		        
		        detailsText.setText(Html.fromHtml(detailsHtmlLine));
		       	viewTop.setOnClickListener(new OnClickListenerToggleView(jobLayout.findViewById(Mosaic.getResId(appContext, "id", "rug_mj_layoutViewDetails"))));
	       } else {
	    	   TextView textViewTop = (TextView) jobLayout.findViewById(Mosaic.getResId(appContext, "id", "rug_mj_textViewTop"));;
	    	   textViewTop.setText(mainActivity.getString(Mosaic.getResId(appContext, "string", "rug_mj_message_no_activities")));
	       }
	       

		return jobLayout;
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
		// Returns false even for a null list, which matches the single placeholder row that
		// getCount reports.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are never enabled as list items, so taps reach only the click listeners set in
		// getView.
		return false;
	}

}
