/*
 * Category model extended with a color code and the list-row interface, so categories can be shown
 * by NewsCategoryListAdapter and matched by name in NewsArticleListAdapter. The title is the
 * category name, and the remaining row getters return null or 0. getFactory hands out a bean
 * factory that creates fresh instances.
 */
package com.melnofen.android.news.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.mosaic_shared.data.TCCategory;

public class NewsCategoryViewObject
        extends TCCategory
        implements ViewObjectInterface
{
    /**
     * Starts at 0 until setColorCode is called; both adapters pass this value through
     * NewsColorUtil to get the displayed color.
     */
    private int _colorCode = 0;
    
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new NewsCategoryViewObject();
            }
        };
    }

    @Override
    public String getBody()
    {
        return null;
    }

    @Override
    public String getTitle()
    {
        return super.getName();
    }

    @Override
    public DateObject getDate()
    {
        return null;
    }

    @Override
    public int getTextColor()
    {
        return 0;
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
    public String getSubtitle()
    {
        return null;
    }

    @Override
    public int getBackgroundResourceID ()
    {
        return 0;
    }

    @Override
    public String getWebViewContent()
    {
        return null;
    }

    @Override
    public String getWebViewBaseURL()
    {
        return null;
    }

    public void setColorCode(int i)
    {
        _colorCode = i;
    }

	public int getColorCode()
	{
		return _colorCode;
	}
}
