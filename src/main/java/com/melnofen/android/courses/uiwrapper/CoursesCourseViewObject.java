/*
 * Presents a course as a list and history entry that counts repeats of itself. Its title comes
 * from CoursesUtil using the parent id, number and display name, and once the count passes 1 it is
 * formatted with the count. The subtitle is the course name; most other display fields return 0 or
 * null.
 */
package com.melnofen.android.courses.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.util.CoursesUtil;
import com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry;
import com.melnofen.android.mosaic_shared.util.TCR;

public class CoursesCourseViewObject extends CoursesCourse
                                                implements ViewObjectInterface,
                                                                AggregatedHistoryEntry
{
    //--------------------------------------------------------------------------------------------------
    // MEMBER VARIABLES
    //--------------------------------------------------------------------------------------------------
    private Context _context;

    /**
     * Number of times this entry occurred; it starts at 1 and only incrementCount raises it.
     */
    private int _count;

    //--------------------------------------------------------------------------------------------------
    // INITIALIZATION AND SETUP
    //--------------------------------------------------------------------------------------------------
    public CoursesCourseViewObject(Context context)
    {
        _context = context;
        _count = 1;
    }

    /**
     * The Context is captured so every bean built by the factory can resolve strings for its
     * title.
     */
    public static BeanFactory getFactory(final Context context)
    {
        return new BeanFactory()
        {

            @Override
            public Object newBean()
            {
                return new CoursesCourseViewObject(context);
            }
        };
    }


    @Override
    public String getTitle()
    {
        // Parent id, number and display name are combined by CoursesUtil, so the title can differ
        // from the plain display name.
        String title = CoursesUtil.getCourseDisplayName(_context,
                                            super.getParentId(),
                                            super.getNumber(),
                                            super.getDisplayName());

        // A single occurrence keeps the bare title; the template is only applied from 2 upward.
        if (_count > 1)
        {
            String template = _context.getString(TCR.getString("course_title_count",
                                                                R.string.course_title_count));

            // The template gets the built title first and the count second; with a count of 3 the
            // call is String.format(template, title, 3).
            title = String.format(template, title, _count);
        }

        return title;
    }


    @Override
    public String  getSubtitle()
    {
        // The course name serves as the second line under the built title.
        return super.getName();
    }

    @Override
    public int     getTextColor()
    {
        return R.color.courses_course_item_title;
    }

    @Override
    public int     getBackgroundResourceID()
    {
        return 0;
    }

    @Override
    public int     getImageResource()
    {
        return 0;
    }
    @Override
    public int     getImageResourceTwo()
    {
        return 0;
    }

	@Override
    public String getBody()
    {
		return null;
    }

	@Override
    public DateObject getDate()
    {
	    return null;
    }

	/**
	 * Called through AggregatedHistoryEntry when another occurrence is merged into this one; each
	 * call adds 1 to the count shown in getTitle.
	 */
	@Override
    public void incrementCount()
    {
        _count++;
    }

	@Override
    public String getWebViewBaseURL()
    {
		return null;
    }

	@Override
    public String getWebViewContent()
    {
		return null;
	}
}
