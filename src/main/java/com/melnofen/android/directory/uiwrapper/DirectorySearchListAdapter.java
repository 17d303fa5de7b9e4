/*
 * Reuses AutoSeparatedListAdapter unchanged and passes every constructor argument through; it
 * differs only in returning directory_search_header as the header layout for directory search
 * results.
 */
package com.melnofen.android.directory.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.directory.R;
import com.melnofen.android.mosaic_shared.uiwrapper.AutoSeparatedListAdapter;

import java.lang.reflect.Method;
import java.util.List;

public class DirectorySearchListAdapter<E extends ViewObjectInterface> extends AutoSeparatedListAdapter<E> {

    public DirectorySearchListAdapter(Context context, int resource, List<E> objects, int textViewResourceId, Method headerMethod, boolean reverseOrder) {
        super(context, resource, objects, textViewResourceId, headerMethod, reverseOrder);
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.directory_search_header;
    }

}
