package nl.fendefen.android.activity.events;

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

import nl.fendefen.android.json.events.Event;
import nl.fendefen.android.support.OnClickListenerToggleView;
import nl.fendefen.android.support.OnClickListenerUrl;
import nl.fendefen.android.support.RugDataSupport;

/**
 * Converts the event objects to display-able views in the events list view.
 * 
 */
public class EventListAdapter implements ListAdapter {

	private final List<Event> eventList;
	private final Activity mainActivity;

	public EventListAdapter(List<Event> eventList, Activity mainActivity) {
		this.eventList = eventList;
		this.mainActivity = mainActivity;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// No row is selectable. Clicks are handled by the header listener set in getView.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		int itemCount = 1;		// Always at least one item, if there are no results then a message is shown instead.
		// For example, a null or empty list gives 1 row carrying the no-events message, and 3
		// events give 3 rows.
		if(eventList != null && eventList.size() > 0 ){
			itemCount = eventList.size();
		}
		return itemCount;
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
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Sets the view for the events list view.
	 * 
	 * @return The view of this list item
	 */
	@Override
	public View getView(int position, View currentView, ViewGroup parent) {

		// A new row is inflated on every call; currentView is not reused.
		Context context = mainActivity.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) mainActivity .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Get the general-purpose list structure view that we can use for all rows in this ListView.
		LinearLayout listViewStructure = (LinearLayout) inflater.inflate(Mosaic.getResId(context, "layout", "rug_me_dropdown_list_layout_events"), null);

		// Get the header LayoutView in order to be able to set the OnClickListener.
		LinearLayout headerLayoutView = (LinearLayout) listViewStructure.findViewById(Mosaic.getResId(context, "id", "rug_me_layoutViewTop"));


		// Set the information that needs to be displayed first when the event is an actual event.
		if(eventList != null && eventList.size() > position && eventList.get(position) != null){

			// Get dropdown view elements and set values.
			TextView dropdownViewTextTop = (TextView)listViewStructure.findViewById(Mosaic.getResId(context, "id", "rug_me_textViewTop"));
			TextView dropdownViewTextBottom = (TextView)listViewStructure.findViewById(Mosaic.getResId(context, "id", "rug_me_textViewBottom"));
			TextView detailedText = (TextView)listViewStructure.findViewById(Mosaic.getResId(context, "id", "rug_me_text_view_details"));

			TextView moreInformationText = (TextView)listViewStructure.findViewById(Mosaic.getResId(context, "id", "rug_me_text_view_more_information"));

			dropdownViewTextTop.setText(eventList.get(position).getEventTitle());
			dropdownViewTextBottom.setText(eventList.get(position).getCompanyName());

			// Built as HTML and rendered through Html.fromHtml below. The close date is only added
			// when an open date exists.
			String details = "<i>Event description:</i><br>" + eventList.get(position).getEventDescription() + "<br><br>";

			if(eventList.get(position).getOpenDate() != null) {
				details += "Open: " + RugDataSupport.dateToDateTime(eventList.get(position).getOpenDate());

				if(eventList.get(position).getCloseDate() != null) {
					details += "<br>Close: " + RugDataSupport.dateToDateTime(eventList.get(position).getCloseDate());
				}
			}

			// The link only appears for a URL longer than five characters. Otherwise the view
			// keeps the visibility set in the layout.
			if(eventList.get(position).getInfoUrl() != null && eventList.get(position).getInfoUrl().length() > 5){
				moreInformationText.setVisibility(View.VISIBLE);
				moreInformationText.setOnClickListener(new OnClickListenerUrl(eventList.get(position).getInfoUrl(), mainActivity.getApplicationContext()));
			}

			detailedText.setText(Html.fromHtml(details));

			// Set onClickListener for the dropdown view layout.
			headerLayoutView.setOnClickListener(new OnClickListenerToggleView(
					listViewStructure.findViewById(Mosaic.getResId(context, "id", "rug_me_layoutViewDetails"))));	

		}else{
			// No event information is available, so a message about missing events is shown instead.
			TextView dropdownViewTextTop = (TextView)listViewStructure.findViewById(Mosaic.getResId(context, "id", "rug_me_textViewTop"));
			dropdownViewTextTop.setText(mainActivity.getString(Mosaic.getResId(context, "string", "rug_me_message_no_activities")));		
		}

		return listViewStructure;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Always false, matching getCount, which never reports fewer than one row.
		return false;
	}

	/**
	 * Observers are ignored, so the list is refreshed by setting a new adapter rather than by
	 * notifying.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}
}
