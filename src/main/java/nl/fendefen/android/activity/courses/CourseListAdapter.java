/*
 * Builds one expandable list row per course in a CourseInfo. The header shows the course name and
 * code. Tapping the row toggles a details panel through OnClickListenerToggleView. The panel holds
 * HTML-formatted literature, lecturers and remarks when Ocasys data is present, followed by media
 * entries found in the activity's course media by course code. Thumbnail URLs and their ImageViews
 * are collected in two matching lists and handed to one DownloadMultipleImagesTask per row.
 */
package nl.fendefen.android.activity.courses;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.MosaicSdk.Mosaic;

import java.util.ArrayList;
import java.util.List;

import nl.fendefen.android.json.cf.CourseInfo;
import nl.fendefen.android.json.cf.Literature;
import nl.fendefen.android.json.media.CourseMedia;
import nl.fendefen.android.json.media.MediaList;
import nl.fendefen.android.support.DownloadMultipleImagesTask;
import nl.fendefen.android.support.OnClickListenerToggleView;
import nl.fendefen.android.support.OnClickListenerUrl;

public class CourseListAdapter implements ListAdapter {

	private final CourseInfo courseList;
    private final CoursesActivity mainActivity;

	public CourseListAdapter(CourseInfo courseList, CoursesActivity mainActivity) {
		this.courseList = courseList;
		this.mainActivity = mainActivity;
	}

	@Override
	public int getCount() {
		// A null CourseInfo gives no rows. A null or empty course list gives one placeholder row.
		if (this.courseList == null) {
			return 0;
		} else {
			return this.courseList.getCourses() != null && this.courseList.getCourses().size() > 0 ? this.courseList.getCourses().size() : 1;
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Context context = this.mainActivity.getApplicationContext();
		
		//Convert the layout xml files to type view
		LayoutInflater inflater = (LayoutInflater) this.mainActivity.
				getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new layout is inflated on every call because convertView is not reused.
		View LayoutView = inflater.inflate(Mosaic.getResId(context , "layout", "rug_mc_dropdown_list_layout_courses"), null);

		// The main item
		LinearLayout mainItem = (LinearLayout) LayoutView.findViewById(Mosaic.getResId(context, "id", "rug_mc_linearlayout_courses_main_item"));
		LinearLayout courseDetails = (LinearLayout) LayoutView.findViewById(Mosaic.getResId(context, "id", "rug_mc_linearlayout_course_info"));
		// The toggle is attached before the data check, so the placeholder row also toggles its
		// empty details panel.
		mainItem.setOnClickListener(new OnClickListenerToggleView(courseDetails));

		// Check if courses > 0 otherwise no courses could be displayed
		if (this.courseList != null
                && this.courseList.getCourses() != null
                && this.courseList.getCourses().size() > 0) {

            TextView courseInfoText = (TextView) courseDetails.findViewById(Mosaic
                    .getResId(context, "id", "rug_mc_text_view_details"));

            courseInfoText.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            // Define styling
            courseInfoText.setTextColor(Color.BLACK);
            // The text is limited to 90% of the static screen width kept by CoursesActivity.
            courseInfoText.setWidth((int) Math.round((0.9 * CoursesActivity.getScreenWidth())));

            // Courses fetched from Ocasys
            if (this.courseList.getCourses().get(position).getOcasysCourseAvailabe()) {

                //The information to be displayed
                String content = "";

                //Get the literature for the Ocasys course
                if(this.courseList.getCourses().get(position).getOcasysCourse().getLiterature().size() > 0) {
                    content += "<i>Literature:</i>";
                    for (Literature lit : this.courseList.getCourses().
                            get(position).getOcasysCourse().getLiterature()) {
                        // Each book becomes a line such as "-Title; Author; Price".
                        content += "<br>-" + lit.getTitle() + "; "
                                + lit.getAuthor() + "; " + lit.getPrice();
                    }
                }

                //Get the Lecturers for the Ocasys course
                if(this.courseList.getCourses().get(position).getOcasysCourse().getLecturers().size() > 0) {
                    // The leading breaks put a blank line after the literature block; without
                    // literature, the text begins with that blank space.
                    content += "<br><br><i>Lecturers:</i>";
                    for (String lect : this.courseList.getCourses().
                            get(position).getOcasysCourse().getLecturers()) {
                        content += "<br>- " + lect;
                    }
                }

                //Get the remarks for the Ocasys course
                if(this.courseList.getCourses().get(position).getOcasysCourse().getRemarks() != null) {
                    content += "<br><br><i>Remarks:</i><br>"
                            + this.courseList.getCourses().get(position).getOcasysCourse().getRemarks();
                }

                // Html.fromHtml turns the <i> and <br> tags into italics and line breaks.
                courseInfoText.setText(Html.fromHtml(content));
            } else {
                courseInfoText.setText(Html.fromHtml("<br>No course information in Ocasys<br>"));
            }

            // A null result means the course has no media, and the loop below is skipped.
            CourseMedia courseMedia = this.mainActivity.getCourseMediaList().
                    get(this.courseList.getCourses().get(position).getGetCourseCode());

            // The two lists stay index-aligned: urlList[i] is the thumbnail address for
            // imageViewList[i].
            List<String> urlList = new ArrayList<String>();
            List<ImageView> imageViewList = new ArrayList<ImageView>();

            if(courseMedia != null) {
                for(MediaList mediaItem : courseMedia.getMediaList()) {

                    LinearLayout layoutMediaItem = (LinearLayout) inflater.
                            inflate(Mosaic.getResId(context , "layout", "rug_mc_media_item"), null);

                    // Tapping a media entry opens its media URL, while the thumbnail shows the
                    // separate thumbnail URL.
                    layoutMediaItem.setOnClickListener(new OnClickListenerUrl(mediaItem.
                            getMediaUrl(), this.mainActivity.getApplicationContext()));

                    TextView mediaTitle = (TextView) layoutMediaItem
                            .findViewById(Mosaic.getResId(context, "id", "rug_mc_textViewMediaTitle"));
                    mediaTitle.setText(mediaItem.getTitle());

                    TextView mediaDescription = (TextView) layoutMediaItem
                            .findViewById(Mosaic.getResId(context, "id", "rug_mc_textViewMediaDescription"));
                    mediaDescription.setText(mediaItem.getDescription());

                    ImageView thumb = (ImageView) layoutMediaItem
                            .findViewById(Mosaic.getResId(context, "id", "rug_mc_imageViewMedia"));
                    imageViewList.add(thumb);
                    urlList.add(mediaItem.getThumbnailUrl());

                    // Media entries are appended to the details panel after the text, so they
                    // expand and collapse with it.
                    courseDetails.addView(layoutMediaItem);
                }
            }

            DownloadMultipleImagesTask dimt = new DownloadMultipleImagesTask(imageViewList, context);
            // The task is started even with empty lists, once per getView call.
            dimt.execute(urlList.toArray(new String[urlList.size()]));

			// Set the top string containing the course name
            TextView textViewTop = (TextView) LayoutView.findViewById(Mosaic
                    .getResId(context, "id", "rug_mc_textViewTop"));
            textViewTop.setText(this.courseList.getCourses().get(position).getGetCourseName());

            // Set the bottom string containing the course code
            TextView textViewBottom = (TextView) LayoutView
                    .findViewById(Mosaic.getResId(context, "id", "rug_mc_textViewBottom"));
            textViewBottom.setText(this.courseList.getCourses().get(position).getGetCourseCode());

        } else {

            TextView textViewTop = (TextView) LayoutView.findViewById(Mosaic
                    .getResId(context, "id", "rug_mc_textViewTop"));
            textViewTop.setText(this.mainActivity.getString(Mosaic
                    .getResId(context, "string", "rug_mc_message_no_activities")));

        }

		// The inflated root is returned, not mainItem, so the details panel is part of the
		// returned row.
		return LayoutView;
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
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
        //Not needed
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
        //Not needed
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are disabled as list items; expanding a row relies on mainItem's own click
		// listener.
		return false;
	}
	
}
