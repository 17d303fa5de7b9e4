/*
 * Holds one course: its grade wrapper under cijfers, a list of titles and its course code.
 * CourseComparator reads the first entry of the wrapper's list to order courses.
 */
package nl.fendefen.android.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Vak {
	@SerializedName("cijfers")
	private Cijfers cijfers;
	@SerializedName("titel")
	private List<Titel> titel;
	@SerializedName("vakcode")
	private String vakcode;

	public Cijfers getCijfers() {
		return cijfers;
	}

	public void setCijfers(Cijfers cijfers) {
		this.cijfers = cijfers;
	}

	public List<Titel> getTitel() {
		return titel;
	}

	public void setTitel(List<Titel> titel) {
		this.titel = titel;
	}

	public String getVakcode() {
		return vakcode;
	}

	public void setVakcode(String vakcode) {
		this.vakcode = vakcode;
	}

}
