/*
 * Adapts an event category to the shared list-row interface, showing the inherited name as the
 * title with a caret image and fixed text color. It adds a caller-set "all" flag and a
 * color-swatch drawable derived from the category's color code through ColorCodeUtil. Other
 * interface fields are null or 0. Its factory is used by the calendar, event, search and nearby
 * handlers built in EventsCallBuilderUtil.
 */
package com.melnofen.android.events.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsCategory;
import com.melnofen.android.events.util.ColorCodeUtil;

public class EventsCategoryViewObject extends EventsCategory implements ViewObjectInterface {
    /**
     * Starts false and changes only through setIsAll; nothing in this class reads it apart from
     * isAll.
     */
    private boolean _isAll = false;

    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new EventsCategoryViewObject();
            }
        };
    }

    public void setIsAll(boolean isAll) {
        _isAll = isAll;
    }

    public boolean isAll() {
        return _isAll;
    }

    @Override
    public String getTitle() {
        return super.getName();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    @Override
    public int getTextColor() {
        return R.color.categories_item_text;
    }

    @Override
    public int getImageResource() {
        return R.drawable.caret;
    }

    /**
     * Uses the plain, non-selector drawable for the last digit of the code, so code 13 gives
     * rect_green (13 % 10 = 3). A negative code such as -3 matches no case and yields 0.
     */
    public int getColorCodeResource() {
        return ColorCodeUtil.getResourceDrawable(super.getColorCode());
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public String getWebViewContent() {
        return null;
    }

    @Override
    public String getWebViewBaseURL() {
        return null;
    }
}
