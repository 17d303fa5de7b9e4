/*
 * Splits the adapter's list into titled sections by calling a reflected grouping method on each
 * entry, adding one ArrayAdapter per distinct group name. Sections follow the order in which their
 * groups are first met, or the reverse when sortGroupDescending is set. _list is then replaced by
 * the entries regrouped in that same section order.
 */
package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.CollectionUtil;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AutoSeparatedListAdapter<E extends ViewObjectInterface> extends SeparatedListAdapter<E>
{
    /**
     * groupingMethod must take no arguments and return a String. It runs once per entry, during
     * construction.
     */
    public AutoSeparatedListAdapter(Context context, int layout, List<E> list, int listLayout, Method groupingMethod, boolean sortGroupDescending)
    {
        super(context, layout, list, listLayout);

        autoDetectGroups(groupingMethod, sortGroupDescending);
    }

    private void autoDetectGroups(Method groupingMethod, boolean sortGroupDescending)
    {
        List<String> orderedKeyList = CollectionUtil.newArrayList();
        Map<String, List<E>> groupMap = CollectionUtil.newHashMap();
        // If the grouping call throws, or its result fails the String cast, the entry is logged
        // and left out of both the sections and the new _list.
        for (E entry : _list)
        {
            try
            {
                String groupName = (String) groupingMethod.invoke(entry);
                List<E> groupList = groupMap.get(groupName);
                if (groupList == null)
                {
                    groupList = CollectionUtil.newArrayList(entry);
                    groupMap.put(groupName, groupList);
                    // Records first-appearance order, since the HashMap keeps none. For example,
                    // groups A, B, A give keys [A, B], with A holding two entries.
                    orderedKeyList.add(groupName);
                }
                else
                {
                    groupList.add(entry);
                }
            }
            catch(Exception e)
            {
                Logr.warn("Unable to call grouping method on <" + entry + ">  Omitting");
            }
        }

        List<E> newOrder = CollectionUtil.newArrayList();
        // Reversal flips first-seen order. It does not sort by group name.
        if (sortGroupDescending && orderedKeyList.size() > 1)
        {
            Collections.reverse(orderedKeyList);
        }
        for (String key : orderedKeyList)
        {
            List<E> dataList = groupMap.get(key);
            addSection(key, new ArrayAdapter<E>(_context, _listLayout, dataList));
            newOrder.addAll(dataList);
        }

        // Replaces _list so its order matches the section order, with entries that failed grouping
        // removed.
        _list = newOrder;
    }
}
