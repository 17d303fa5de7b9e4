package nl.fendefen.android.json.cf;

/**
 * An instructor of a scheduled activity; none of its values is shown.
 */
public class ScheduledInstructor {
}
