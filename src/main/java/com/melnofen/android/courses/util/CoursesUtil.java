/*
 * Gives a course's display name, or a localized pattern filled with the parent id and course
 * number when no display name is set.
 */
package com.melnofen.android.courses.util;

import android.content.Context;

import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.courses.R;
import com.melnofen.android.mosaic_shared.util.TCR;

public class CoursesUtil {

    /*
    This returns displayName, or parentId and number formatted with parentid_number when displayName is empty
     */
    public static String getCourseDisplayName(final Context context, final String parentId,
                                              final String number, final String displayName){
        String displayNameString = displayName;
        // Any display name that StringUtil does not count as non-empty takes the fallback, because
        // the check negates isNotEmpty. The format string then receives parentId as its first
        // argument and number as its second.
        if(!StringUtil.isNotEmpty(displayNameString)){
            final String parentIdNumberFormat = context.getString(TCR.getString("parentid_number", R.string.parentid_number));
            displayNameString = String.format(parentIdNumberFormat, parentId, number);
        }
        return displayNameString;
    }
}
