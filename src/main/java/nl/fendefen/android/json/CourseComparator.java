/*
 * Orders courses newest first by comparing rhs to lhs on the parsed date of each course's first
 * listed grade.
 */
package nl.fendefen.android.json;

import java.util.Comparator;

public class CourseComparator implements Comparator<Vak> {
	@Override
	public int compare(Vak lhs, Vak rhs) {
		return rhs.getCijfers().getCijfer().get(0).getCalendar().compareTo(
				lhs.getCijfers().getCijfer().get(0).getCalendar()); 
	}
}
