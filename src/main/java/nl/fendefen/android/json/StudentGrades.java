/*
 * The top-level JSON root, whose single overzicht field leads down to courses and, through them,
 * their grades.
 */
package nl.fendefen.android.json;

import com.google.gson.annotations.SerializedName;

public class StudentGrades {

	@SerializedName("overzicht")
	private Overzicht overzicht;

	public Overzicht getOverzicht() {
		return overzicht;
	}

	public void setOverzicht(Overzicht overzicht) {
		this.overzicht = overzicht;
	}

}
