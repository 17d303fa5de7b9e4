package nl.fendefen.android.json;

import com.google.gson.annotations.Expose;

/**
 * One course title of the grades overview; the overview is converted from XML, so the text sits under "content".
 */
public class Titel {

	@Expose
	private String content;

	public String getContent() {
		return content;
	}

}
