/*
 * Gson target wrapping one course's mediaList array. The list starts empty, so a missing key
 * leaves it empty rather than null.
 */
package nl.fendefen.android.json.media;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The media items of one course.
 */
public class CourseMedia {

	@Expose
	private List<MediaList> mediaList = new ArrayList<MediaList>();

	public List<MediaList> getMediaList() {
		return mediaList;
	}

}
