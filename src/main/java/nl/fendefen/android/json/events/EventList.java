/*
 * Gson target wrapping the eventList array. The list starts empty, so an answer without it yields
 * no events rather than null.
 */
package nl.fendefen.android.json.events;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the events answer.
 */
public class EventList {

	@Expose
	private List<Event> eventList = new ArrayList<Event>();

	public List<Event> getEventList() {
		return eventList;
	}

}
