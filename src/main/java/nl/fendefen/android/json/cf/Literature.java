/*
 * Gson target that holds three strings for one book. Price stays text, and any key missing from
 * the answer leaves its field null.
 */
package nl.fendefen.android.json.cf;

import com.google.gson.annotations.Expose;

/**
 * A book on a course's literature list.
 */
public class Literature {

	@Expose
	private String title;
	@Expose
	private String author;
	@Expose
	private String price;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getPrice() {
		return price;
	}

}
