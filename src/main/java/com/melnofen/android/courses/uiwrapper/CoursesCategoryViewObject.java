/*
 * Presents a TCCategory as a list item: the display name is its title and the category name its
 * subtitle, which also steers CoursesCategoryListAdapter's choice of layout. Every other display
 * field returns 0 or null.
 */
package com.melnofen.android.courses.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.mosaic_shared.data.TCCategory;

public class CoursesCategoryViewObject extends TCCategory implements ViewObjectInterface
{
    /**
     * Each newBean call returns a new, empty category view object, so a parser can fill it as it
     * reads.
     */
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {

            @Override
            public Object newBean()
            {
                return new CoursesCategoryViewObject();
            }

        };
    }

    @Override
    public String  getTitle()
    {
        return super.getDisplayName();
    }

    @Override
    public int     getTextColor()
    {
        return 0;
    }

    @Override
    public int     getBackgroundResourceID()
    {
        return 0;
    }

    @Override
    public String  getSubtitle()
    {
        // An empty name makes CoursesCategoryListAdapter use the details card layout for this
        // item.
        return super.getName();
    }

    @Override
    public String  getBody()
    {
        return null;
    }

    @Override
    public DateObject  getDate()
    {
        return null;
    }

    @Override
    public int getImageResource()
    {
        return 0;
    }

    @Override
    public int getImageResourceTwo()
    {
        return 0;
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
