package nl.fendefen.android.json.ocasys;

import com.google.gson.annotations.Expose;

/**
 * Answer of the course catalogue's (Ocasys) course call.
 */
public class OcasysCourse {

	@Expose
	private String code;

	public String getCode() {
		return code;
	}

}
