/*
 * Lists category view objects, picking a row layout for each item from whether its subtitle is
 * empty.
 */
package com.melnofen.android.courses.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.courses.R;

import java.util.List;

public class CoursesCategoryListAdapter <E extends ViewObjectInterface> extends ViewObjectListAdapter<E>
{
    public CoursesCategoryListAdapter(Context context, List<E> data)
    {
        super(context, data, 0);
    }

    @Override
    protected int getViewId(int position)
    {
        // Stays 0 when the list is null or the position is past its end.
        int viewId = 0;
        if (_dataList != null && _dataList.size() > position)
        {
            E objectData = _dataList.get(position);
            // Items without a subtitle use the details card layout
            if (StringUtil.isEmpty(objectData.getSubtitle()))
            {
                viewId = R.layout.details_card_list_item;
            }
            else
            {
                // Any item with a non-empty subtitle, which for CoursesCategoryViewObject is the
                // category name, gets the subcategory row.
                viewId = R.layout.courses_subcategories_list_item;
            }
        }

        return viewId;
    }
}
