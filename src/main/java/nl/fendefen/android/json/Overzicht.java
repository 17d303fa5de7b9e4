/*
 * Holds the overview bound from the overzicht object. The course list sits under vak, and an xmlns
 * string is kept as plain text.
 */
package nl.fendefen.android.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Overzicht {
 
	@SerializedName("vak")
	private List<Vak> vak;
	@SerializedName("xmlns")
	private String xmlns;

	public List<Vak> getVak() {
		return vak;
	}

	public void setVak(List<Vak> vak) {
		this.vak = vak;
	}

	public String getXmlns() {
		return xmlns;
	}

	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}

}
