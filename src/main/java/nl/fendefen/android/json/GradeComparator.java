/*
 * Orders grades newest first by comparing rhs's parsed date against lhs's.
 */
package nl.fendefen.android.json;

import java.util.Comparator;

public class GradeComparator implements Comparator<Cijfer> {
	@Override
	public int compare(Cijfer lhs, Cijfer rhs) {
		return rhs.getCalendar().compareTo(lhs.getCalendar());
	}
}
