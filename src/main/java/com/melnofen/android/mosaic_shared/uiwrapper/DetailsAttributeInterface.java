package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.widget.TableRow;

/**
 * One row of a details card; a null row is left out.
 */
public interface DetailsAttributeInterface
{
    public TableRow getTableRow(Context context);
}
