package com.melnofen.android.core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil
{
  /**
   * This will output a toast based on a resource id and an optional set of
   * parameters. If the form of the toast string is being modified (eg: "%s %s")
   * then params must be non-null array of the values to be inserted into the
   * toast.
   * 
   * @param context
   * @param key
   * @param resourceId
   * @param params
   */
  public static void showOnce(Context context, String key, int resourceId, Object... params)
  {
    // The flag is set only after the toast is shown, so each key shows its toast at most once.
    if (!AndroidPrefs.getFirstTimeCheckValue(context, key))
    {
      String toastString = null;
      // Called with no extra arguments, varargs passes an empty array, not null, so this branch is
      // taken.
      if (params != null)
      {
        toastString = context.getString(resourceId, params);
      }
      else
      {
        toastString = context.getString(resourceId);
      }
      Toast.makeText(context, toastString, Toast.LENGTH_LONG).show();
      AndroidPrefs.setFirstTimeCheckValue(context, key);
    }
  }
}
