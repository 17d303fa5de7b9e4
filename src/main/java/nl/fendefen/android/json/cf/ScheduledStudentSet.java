package nl.fendefen.android.json.cf;

/**
 * A student set of a scheduled activity; none of its values is shown.
 */
public class ScheduledStudentSet {
}
