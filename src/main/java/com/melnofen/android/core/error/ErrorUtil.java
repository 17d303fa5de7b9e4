/*
 * Turns a caught Throwable into a log entry, an optional Crashlytics report and an ErrorDialog on
 * screen. The Fragment and menu-item overloads find their activity and forward, and
 * handleDataTaskException first picks the code: the one StandardNetworkException.getErrorCode
 * gives when the throwable is of that type, otherwise DATA_LOAD_ERROR. Every path ends in
 * handleException, which logs, reports and calls showDialog. showDialog adds at most one dialog
 * per fragment manager, because it looks it up by a fixed tag.
 */
package com.melnofen.android.core.error;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.melnofen.android.core.fragment.DataFragmentInterface;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.DataRequestorCache;
import com.melnofen.android.core.request.RequestCallSpec;
import com.crashlytics.android.Crashlytics;

public class ErrorUtil
{
    /**
     * Uses a plain ErrorDialog; the protected overload lets a subclass supply its own dialog type.
     */
    public static void showDialog(Activity activity, int errorCode)
    {
        showDialog(activity, errorCode, new ErrorDialog());
    }

    protected static <E extends ErrorDialog> void showDialog(Activity activity, int errorCode, E errorDialog)
    {
        if (activity == null)
        {
            Logr.error( "ErrorUtil::showDialog called with null activity" );
        }
        else if (!(activity instanceof FragmentActivity))
        {
            // Activities without fragment support fall back to the platform's managed dialogs,
            // with the error code as dialog id and in the args bundle; that activity's own dialog
            // creation must build the dialog.
            Logr.warn("Activity sent into ErrorUtil::showDialog cannot support fragments. Please upgrade this class!");

            Bundle bundle = new Bundle();
            bundle.putInt(ErrorDialog.ERROR_CODE, errorCode);
            activity.showDialog(errorCode, bundle);
        }
        else
        {
            FragmentActivity factivity = (FragmentActivity)activity;
            final String fragmentTag = "BbErrorDialog";
            FragmentManager fm = factivity.getSupportFragmentManager();

            // With the fixed tag, an error raised while a dialog is already added is not shown:
            // only the first one appears.
            if (fm.findFragmentByTag(fragmentTag) == null)
            {
                Bundle args = new Bundle();
                args.putInt(ErrorDialog.ERROR_CODE, errorCode);
                errorDialog.setArguments(args);
                try
                {
                    errorDialog.show(fm, fragmentTag);
                }
                catch (IllegalStateException e)
                {
                    // show() fails once the state has been saved; add the dialog allowing state loss instead.
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(errorDialog, fragmentTag);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    public static void handleException(Throwable e, Activity activity, int errorCode)
    {
        Logr.error("Encountered exception in " + getActivityName(activity), e);

        // NO_CONNECTION is only logged; every other code is also sent to Crashlytics before the
        // dialog is shown.
        if (errorCode != ErrorCode.NO_CONNECTION)
        {
            Crashlytics.logException(e);
        }

        showDialog(activity, errorCode);
    }

    public static void handleException(Throwable e, Fragment fragment, int errorCode)
    {
        // getActivity() returns null once the fragment is detached; the error is then logged with
        // "null Activity" and showDialog logs instead of showing anything.
        FragmentActivity actualActivity = fragment.getActivity();
        handleException(e, actualActivity, errorCode);
    }

    public static void handleDataTaskException(Throwable e, Activity activity, RequestCallSpec xmlCallSpec)
    {
        int errorCode = ErrorCode.DATA_LOAD_ERROR;

        // Clears the request cache to free memory; the code stays DATA_LOAD_ERROR because an
        // OutOfMemoryError is not a StandardNetworkException.
        if (e instanceof OutOfMemoryError)
        {
            // We've got to try and free some memory if we can...
            DataRequestorCache.getInstance().clear();
        }
        if (e instanceof StandardNetworkException)
        {
            StandardNetworkException sne = (StandardNetworkException)e;
            String exceptionType = sne.getExceptionType();
            String exceptionMessage = sne.getExceptionMessage();

            Logr.error("Got errorCode exception with code <" + exceptionType + ">, detail <" + exceptionMessage + ">");

            // For example, type CONNECTION_TIMEOUT_ERROR with a spec whose operation is "POST"
            // gives CONNECTION_TIMEOUT_POST_ERROR (1017).
            errorCode = StandardNetworkException.getErrorCode(exceptionType, xmlCallSpec);
        }

        handleException(e, activity, errorCode);
    }

    public static void handleDataTaskException(Throwable e, DataFragmentInterface fragment, RequestCallSpec xmlCallSpec)
    {
        // The cast throws ClassCastException unless the DataFragmentInterface is also a support
        // Fragment.
        Fragment actualFragment = (Fragment)fragment;
        FragmentActivity actualActivity = actualFragment.getActivity();
        handleDataTaskException(e, actualActivity, xmlCallSpec);
    }

    public static void handleMenuItemException(Throwable e, Activity activity, MenuItem menuItem)
    {
        Logr.error("Failure on menu item for <"+ getActivityName(activity) + "> and item <"+ menuItem.getTitle() + ">");
        handleException(e, activity, ErrorCode.MENU_CLICK_ERROR);
    }

    /**
     * Same as the overload above, for ActionBarSherlock menu items, which are a separate type.
     */
    public static void handleMenuItemException(Throwable e, Activity activity, com.actionbarsherlock.view.MenuItem menuItem)
    {
        Logr.error("Failure on menu item for <"+ getActivityName(activity) + "> and item <"+ menuItem.getTitle() + ">");
        handleException(e, activity, ErrorCode.MENU_CLICK_ERROR);
    }

    public static void handleMenuItemException(Throwable e, Fragment fragment, MenuItem menuItem)
    {
        handleMenuItemException(e, fragment.getActivity(), menuItem);
    }

    public static void handleMenuItemException(Throwable e, Fragment fragment, com.actionbarsherlock.view.MenuItem menuItem)
    {
        handleMenuItemException(e, fragment.getActivity(), menuItem);
    }

    public static void handleActivityResultException(Throwable e, Activity activity, int requestCode, int resultCode)
    {
        Logr.error("Failure when receiving activity result for <"+ getActivityName(activity) + ">. requestCode was <" + requestCode + "> and resultCode was <" + resultCode + ">");
        // START_VIEW_ERROR makes the dialog's only button close the activity.
        handleException(e, activity, ErrorCode.START_VIEW_ERROR);
    }

    public static void handleListItemException(Throwable e, Activity activity, int itemIndex)
    {
        Logr.error("Unable to go to list item view for <"+ getActivityName(activity) + "> and item <"+ itemIndex + ">");
        // LIST_ITEM_ERROR gives a dialog that only dismisses, keeping the list on screen.
        handleException(e, activity, ErrorCode.LIST_ITEM_ERROR);
    }

    private static String getActivityName(Activity activity)
    {
        // Keeps the log messages from throwing when the activity is null.
        return (activity != null) ? activity.getClass().getSimpleName() : "null Activity";
    }
}
