/*
 * Renders one row per course, with the latest grade in a tappable field and the other grades in a
 * table below it. A null course list yields a single empty row instead. Rows are disabled as list
 * items and observers are ignored, so the grade field's own listener is the only click path.
 */
package nl.fendefen.android.studentgrades;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.MosaicSdk.Mosaic;

import java.util.List;

import nl.fendefen.android.json.Cijfer;
import nl.fendefen.android.json.Vak;

public class GradesListAdapter implements ListAdapter {

	private final List<Vak> courseList;
	private final Context context;
	private final MainActivity mainActivity;
	
	public GradesListAdapter(Context context, List<Vak> vakken, MainActivity activity) {
	    this.context = context;
	    this.courseList = vakken;
	    mainActivity = activity;
	}
 
	@Override
	public int getCount() {
		// One placeholder row for a null list, so the blank layout from getView still appears.
		return courseList != null ? courseList.size() : 1;
	}
 
	@Override
	public Object getItem(int position) {
		return null;
	}
 
	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
    public int getItemViewType(int position) {
        return 0;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String gradeStr = "none";
		String dateStr = "none";
		LayoutInflater inflater = (LayoutInflater) MainActivity.getAppContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// convertView is never reused, so every call builds the row and its table from scratch.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				Mosaic.getResId(context, "layout", "rug_mg_grades_list_layout"), null);
		
		if (courseList != null) {
			// Add additional grades to a TableLayout
			TableLayout additionalGradesTable = (TableLayout)layout.findViewById(
					Mosaic.getResId(context, "id", "rug_mg_tableLayoutGrades"));
			
			// Grades with islaatste 1 fill the top fields; if several are flagged the last one
			// wins, and with none the fields keep the text none.
			for(Cijfer grade: courseList.get(position).getCijfers().getCijfer()) {
				// The most recent grades is top cijfer
				if (grade.getIslaatste().intValue() == 1) {
					gradeStr = grade.getBeoordeling();
					dateStr = grade.getDatum();
				} else {
					TableRow row = new TableRow(MainActivity.getAppContext());
					TextView dateCell = new TextView(MainActivity.getAppContext());
					dateCell.setText(grade.getDatum());
					// The date cell takes 76% and the grade cell 15% of the screen width, e.g.
					// 1080 px gives 821 and 162 px.
					dateCell.setWidth((int) Math.round(MainActivity.getScreenWidth() * 0.76));
					row.addView(dateCell);
					TextView gradeCell = new TextView(MainActivity.getAppContext());
					gradeCell.setText(grade.getBeoordeling());
					gradeCell.setWidth((int) Math.round(MainActivity.getScreenWidth() * 0.15));
					row.addView(gradeCell);
					additionalGradesTable.addView(row);
				}
			}
			
			// Course name
			TextView textViewTop = (TextView)layout.findViewById(Mosaic.getResId(context, "id", "rug_mg_textViewTop"));
			// Only the first title entry is shown.
			String courseNameStr = courseList.get(position).getTitel().get(0).getContent();
			textViewTop.setText(courseNameStr);
			
			// Date and course id
			TextView textViewBottom = (TextView)layout.findViewById(Mosaic.getResId(context, "id", "rug_mg_textViewBottom"));
			// Reads as the latest grade's date followed by the course code in brackets.
			textViewBottom.setText(dateStr + " (" + courseList.get(position).getVakcode() + ")");
			
			// Button with the grade number 
			TextView textViewGrade = (TextView)layout.findViewById(Mosaic.getResId(context, "id", "rug_mg_textViewGrade"));
			// Tapping the grade shares this course name and grade through MainActivity.
			textViewGrade.setOnClickListener(new GradesOnClickListener(mainActivity, gradeStr, courseNameStr));
			textViewGrade.setText(gradeStr);
		}
		
		return layout;
	}
 
	@Override
	public int getViewTypeCount() {
	    return 1;
	}
 
	@Override
	public boolean hasStableIds() {
	    return false;
	}
 
	@Override
	public boolean isEmpty() {
	    return (courseList == null) || (courseList.size() <= 0);
	}
 
	/**
	 * Observers are dropped, so this adapter never announces changes to its list.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public boolean areAllItemsEnabled() {
	    return false;
	}

	@Override
	public boolean isEnabled(int position) {
	    // No row is selectable as a list item; only views with their own listeners react.
	    return false;
	}
 
}
