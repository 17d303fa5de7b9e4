/*
 * Adapts a NewsArticle to the shared list-row and image-loading interfaces. Text getters pass
 * through the parsed title, description and categories. getDate reads the News module
 * configuration for the current campus to decide whether to show a relative, human-readable date.
 * The image getters return fixed settings for loading, scaling and cropping the article image in
 * memory. A static context set through getFactory is shared by every instance, and getDate relies
 * on it.
 */
package com.melnofen.android.news.uiwrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.LoadingImageViewObjectInterface;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.util.FuzzyDateUtil;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.news.R;
import com.melnofen.android.news.data.NewsArticle;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class NewsArticleViewObject
        extends NewsArticle
        implements ViewObjectInterface, LoadingImageViewObjectInterface
{
    /**
     * Shared by all instances and overwritten by every getFactory call, so getDate uses whichever
     * context was passed last.
     */
    private static Context _context;

    /**
     * Records the context before returning a factory whose beans are fresh instances; the XML
     * handler uses such a factory to create articles.
     */
    public static BeanFactory getFactory(Context context)
    {
        NewsArticleViewObject._context = context;
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new NewsArticleViewObject();
            }
        };
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public DateObject getDate()
    {
        // Returns null when the current campus has no News module, when the article has no date,
        // or when the module's hide_date setting is true. Otherwise the stored timestamp and zone
        // are converted to a Date, formatted as fuzzy text, and returned as a DateObject with a
        // null zone.
        AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(_context);
        Module module = appDescriptor.getModuleFromCurrentCampus(InterModuleConstants.NEWS.getModuleID());
        if(module == null)
        {
            return null;
        }
        else
        {
            // Missing hide_date defaults to false, so dates are shown unless the module
            // configuration sets it.
            Boolean hideDate = module.containsConfiguration("hide_date") ? (Boolean) module.getModuleConfiguration("hide_date") : false;
            if(date == null || hideDate)
            {
                return null;
            }
            else
            {
                Date fuzzyDate = TimestampUtil.convertTimestampToDate(date._date, date._zone, true);
                String formattedDate = FuzzyDateUtil.format(fuzzyDate, _context);
                return new DateObject(formattedDate, null);
            }
        }
    }

    @Override
    public String getBody()
    {
        return description;
    }

    @Override
    public int getTextColor()
    {
        return 0;
    }

    public Vector getCategories()
    {
        return categories;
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
    public int getBackgroundResourceID()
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

    /**
     * Fixed image settings: the image is hidden when the URL is null, and cropping and scaling are
     * enabled with the numeric values returned below.
     */
    @Override
    public boolean hideImageOnNull()
    {
        return true;
    }

    @Override
    public boolean cropImage()
    {
        return true;
    }

    @Override
    public int getCropImagePercentage()
    {
        return 75;
    }

    @Override
    public int getHorizontalStartPosition()
    {
        return 500;
    }

    @Override
    public int getVerticalStartPosition()
    {
        return 100;
    }

    @Override
    public String getImageUrl()
    {
        return imageURL;
    }

    @Override
    public int getLoadingSignResource()
    {
        return R.drawable.loading_actionbar_dark;
    }

    @Override
    public int getNoImageResource()
    {
        return 0;
    }

    @Override
    public int getTransparency()
    {
       return 0;
    }

    @Override
    public int getScalingWidth()
    {
        return 70;
    }

    @Override
    public int getScalingHeight()
    {
        return 70;
    }

    @Override
    public boolean scaleImage()
    {
        return true;
    }

    /**
     * Images stay in memory only; with this false, the disk directory, format and bitmap name
     * getters below return null.
     */
    @Override
    public boolean writeImageToDisk()
    {
        return false;
    }

    @Override
    public File getSaveDiskDirectory()
    {
        return null;
    }

    @Override
    public Bitmap.CompressFormat getImageFormat()
    {
        return null;
    }

    @Override
    public String getBitmapName()
    {
       return null;
    }

}
