/*
 * Gson target for one media item with four strings, each null when the answer leaves it out.
 */
package nl.fendefen.android.json.media;

import com.google.gson.annotations.Expose;

/**
 * One media item of a course.
 */
public class MediaList {

	@Expose
	private String title;
	@Expose
	private String description;
	/**
	 * Both URLs are kept as plain strings; nothing here checks or resolves them.
	 */
	@Expose
	private String mediaUrl;
	@Expose
	private String thumbnailUrl;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

}
