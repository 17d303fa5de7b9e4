/*
 * Click handler bound to one course's grade view; a tap passes that course name and grade to
 * MainActivity's share action.
 */
package nl.fendefen.android.studentgrades;

import android.view.View;

/**
 * Handler for grades click
 */
public class GradesOnClickListener implements View.OnClickListener {

	private String gradeStr = "none";
	private String courseNameStr = "none";
	private final MainActivity mainActivity;
	
	public GradesOnClickListener(MainActivity activity, String grade, String course) {
		mainActivity = activity;
		gradeStr = grade;
		courseNameStr = course;
	}

	@Override
	public void onClick(View v) {
		mainActivity.shareYourGrade(courseNameStr, gradeStr);
	}
	
}
