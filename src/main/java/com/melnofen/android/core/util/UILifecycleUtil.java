/*
 * Helpers for activities and fragments: Up-button handling, progress indicators, and a shared
 * results text view. Up handling tries the fragment back stack first through
 * handleUpFragmentNavigation. Only when the current fragment has no up target does it fall back to
 * the supplied upIntent, either recreating a task through the TaskStackBuilder from getUpHistory
 * or navigating up within the current task. With no upIntent it logs and launches the main
 * activity. The progress helpers toggle a FrameLayout found by id, or an ImageView set as the
 * action bar custom view, which also gets an animation and alpha. All text helpers route through
 * one private method that shows, fills and colours the view with id results_text.
 */
package com.melnofen.android.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.fragment.StandardFragment;
import com.melnofen.android.core.fragment.StandardListFragment;
import com.melnofen.android.core.log.Logr;

public class UILifecycleUtil
{
    /**
     * Builds an explicit intent for the main activity class that BbApplication reports, so
     * BbApplication.getInstance() must be available when this is called.
     */
    public static Intent getDefaultUpIntent(Context context)
    {
        Class<?> cls = BbApplication.getInstance().getMainActivityClass();
        return new Intent(context, cls);
    }

    /**
     * The stack holds only the given upIntent; the Up handlers start it when NavUtils says the
     * task must be recreated.
     */
    public static TaskStackBuilder getUpHistory(Context context, Intent upIntent)
    {
        return TaskStackBuilder.create(context).addNextIntent(upIntent);
    }

    /**
     * This handles the case where the user hits the "up" navigation inside a fragment based
     * "list / details" screen: if the current content fragment has an up target, the back stack
     * is popped to it.
     *
     * @param activity
     * @return true if the fragment back stack was popped
     */
    public static boolean handleUpFragmentNavigation(FragmentActivity activity)
    {
        boolean result = false;

        //fragment navigation encountered, get parent Fragment ID
        FragmentManager manager = activity.getSupportFragmentManager();
        // -1 means no up target; only a non-negative id leads to a pop.
        int backStackId = -1;
        Fragment currentFragment = manager.findFragmentById(R.id.content_fragment);

        // The three checks are separate ifs, not else-if, so for a fragment matching more than one
        // type the last matching check sets backStackId; for example, a fragment that is both a
        // StandardListFragment and a DataListFragment uses the DataListFragment value.
        if (currentFragment instanceof StandardListFragment)
        {
            backStackId = ((StandardListFragment)currentFragment)._upTargetId;
        }
        if (currentFragment instanceof StandardFragment)
        {
            backStackId = ((StandardFragment)currentFragment)._upTargetId;
        }
        if (currentFragment instanceof  DataListFragment)
        {
            backStackId = ((DataListFragment)currentFragment)._upTargetId;
        }
        if(backStackId >= 0)
        {
            // With flags 0 the stack is popped down to the entry with this id, leaving that entry
            // on top rather than removing it too; the pop itself is asynchronous.
            manager.popBackStack(backStackId, 0);
            result = true;
        }

        return result;
    }

    /**
     * Default behavior for an upIntent. Useful for a SherlockListActivity
     *
     * @param activity
     * @return
     */
    public static boolean onListOptionsItemSelected(Activity activity, MenuItem item, Intent upIntent, TaskStackBuilder upHistory)
    {
        boolean result = true;
        // Only android.R.id.home is treated as handled; every other item returns false so the
        // caller can process it.
        switch (item.getItemId())
        {
            case android.R.id.home:
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                if (upIntent != null)
                {
                    // If upHistory is null, recreation is never attempted, even when
                    // shouldUpRecreateTask would be true; navigateUpTo is used instead.
                    if (upHistory != null && NavUtils.shouldUpRecreateTask(activity, upIntent))
                    {
                        // This activity is NOT part of this app's task, so create a new task when navigating up, with a
                        // synthesized back stack.
                        upHistory.startActivities();
                        // Finishing removes this activity once the synthesized stack has been
                        // started, so it does not stay behind in its own task.
                        activity.finish();
                    }
                    else
                    {
                        // This activity is part of the app's task, so just navigate up to the parent activity.
                        NavUtils.navigateUpTo(activity, upIntent);
                    }
                }
                else
                {
                    // With no upIntent there is no parent to go to, so the main activity is
                    // launched as a fallback.
                    Logr.error("upIntent was never created but we are trying to use it, what's going on?");
                    AndroidUtil.launchMainActivity(activity);
                }
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * Handles the Up button. Fragment navigation is tried first; otherwise the upIntent is used to
     * navigate higher up in the app.
     *
     * @param activity
     * @return
     */
    public static boolean onOptionsItemSelected(FragmentActivity activity, MenuItem item, Intent upIntent, TaskStackBuilder upHistory)
    {
        boolean result = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Fragment navigation takes precedence; the intent path runs only when no back
                // stack pop happened, and the item counts as handled either way.
                if (!handleUpFragmentNavigation(activity))
                {
                    if (upIntent != null)
                    {
                        if (upHistory != null && NavUtils.shouldUpRecreateTask(activity, upIntent))
                        {
                            // This activity is NOT part of this app's task, so create a new task when navigating up, with
                            // a synthesized back stack.
                            upHistory.startActivities();
                            activity.finish();
                        }
                        else
                        {
                            // This activity is part of the app's task, so just navigate up to the parent activity.
                            NavUtils.navigateUpTo(activity, upIntent);
                        }
                    }
                    else
                    {
                        Logr.error("upIntent was never created but we are trying to use it, what's going on?");
                        AndroidUtil.launchMainActivity(activity);
                    }
                }
                break;
            default:
                result = false;
        }

        return result;
    }

    public static void showProgressBar(Activity activity, int progressSpinnerId)
    {
        View rootView = activity.findViewById(progressSpinnerId);
        // If the id resolves to a view that is not a FrameLayout, this cast throws. If no view is
        // found, null reaches showHideProgressBar, which ignores it.
        FrameLayout frameLayout = (FrameLayout) rootView;
        showHideProgressBar(frameLayout, true);
    }

    public static void hideProgressBar(Activity activity, int progressSpinnerId)
    {
        View rootView = activity.findViewById(progressSpinnerId);
        FrameLayout frameLayout = (FrameLayout) rootView;
        showHideProgressBar(frameLayout, false);
    }

    public static void showProgressBar(Fragment fragment, int progressSpinnerId)
    {
        // getView() must be non-null here, unlike in displayText and hideText, which check it;
        // calling this before the fragment view exists or after it is destroyed throws a
        // NullPointerException.
        View rootView = fragment.getView().findViewById(progressSpinnerId);
        FrameLayout frameLayout = (FrameLayout) rootView;
        showHideProgressBar(frameLayout, true);
    }

    public static void hideProgressBar(Fragment fragment, int progressSpinnerId)
    {
        View rootView = fragment.getView().findViewById(progressSpinnerId);
        FrameLayout frameLayout = (FrameLayout) rootView;
        showHideProgressBar(frameLayout, false);
    }

    private static void showHideProgressBar(FrameLayout frameLayout, boolean shouldShow)
    {
        if (frameLayout != null)
        {
            if (shouldShow)
            {
                frameLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // GONE rather than INVISIBLE, so the layout space is released while hidden.
                frameLayout.setVisibility(View.GONE);
            }
        }
    }

    public static void showSmallProgressBar(SherlockFragmentActivity activity)
    {
        ImageView progressSpinner = getSmallProgressBar(activity);
        // The visibility check keeps repeated calls from restarting the animation on a spinner
        // that is already showing.
        if (progressSpinner != null && progressSpinner.getVisibility() != View.VISIBLE)
        {
            progressSpinner.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.progress_spinner_small);
            progressSpinner.startAnimation(animation);
        }
    }

    public static void hideSmallProgressBar(SherlockFragmentActivity activity)
    {
        ImageView progressSpinner = getSmallProgressBar(activity);
        if (progressSpinner != null && progressSpinner.getVisibility() != View.GONE)
        {
            // The animation is cleared before hiding, so the spinner is not left animating off
            // screen.
            progressSpinner.clearAnimation();
            progressSpinner.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    public static void setSmallProgressBarProgress(SherlockFragmentActivity activity, int progress)
    {
        // Map a 0-100 progress value onto a 0-255 alpha value
        int progressValue = (int) (((float) progress) / 100 * 255);
        // Worked example for the alpha above: progress 50 gives 50f / 100 * 255 = 127.5, truncated
        // to 127, and progress 100 gives 255.
        ImageView progressSpinner = getSmallProgressBar(activity);
        if (progressSpinner == null)
        {
            return;
        }
        // setImageAlpha exists only from API 16; older devices use setAlpha(int), and
        // @SuppressLint("NewApi") silences lint for the guarded newer call.
        if (Build.VERSION.SDK_INT < 16)
        {
            progressSpinner.setAlpha(progressValue);
        }
        else
        {
            progressSpinner.setImageAlpha(progressValue);
        }
    }

    private static ImageView getSmallProgressBar(SherlockFragmentActivity activity)
    {
        ImageView progressSpinner;
        // getSupportActionBar() must return non-null. If the custom view is anything other than an
        // ImageView, including null, it is logged and null is returned, so every caller quietly
        // does nothing.
        Object obj = activity.getSupportActionBar().getCustomView();
        if (obj instanceof ImageView)
        {
            progressSpinner = (ImageView) obj;
        }
        else
        {
            progressSpinner = null;
            Logr.error("Couldn't find the small progress bar: " + obj);
        }
        return progressSpinner;
    }

    public static void displayText(Activity activity, int resId, int textColorResourceId)
    {
        String text = activity.getString(resId);
        // The activity variants do not check for a missing view here; a missing results_text
        // reaches the private displayText as null, which logs it.
        TextView textView = (TextView) activity.findViewById(R.id.results_text);
        displayText(activity.getResources(), textView, text, textColorResourceId);
    }

    public static void displayText(Activity activity, String text, int textColorResourceId)
    {
        TextView textView = (TextView) activity.findViewById(R.id.results_text);
        displayText(activity.getResources(), textView, text, textColorResourceId);
    }

    public static void displayText(Fragment fragment, int resId, int textColorResourceId)
    {
        View view = fragment.getView();
        // The fragment variants skip silently when the fragment currently has no view.
        if (view != null)
        {
            String text = fragment.getString(resId);
            TextView textView = (TextView) view.findViewById(R.id.results_text);
            displayText(fragment.getResources(), textView, text, textColorResourceId);
        }
    }

    public static void displayText(Fragment fragment, String text, int textColorResourceId)
    {
        View view = fragment.getView();
        if (view != null)
        {
            TextView textView = (TextView) view.findViewById(R.id.results_text);
            displayText(fragment.getResources(), textView, text, textColorResourceId);
        }
    }

    // Common text display code going through here
    private static void displayText(Resources res, TextView textView, String text, int textColorResourceId)
    {
        if (textView != null)
        {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            // textColorResourceId must be a colour resource id, not a raw ARGB value; getColor
            // looks it up and throws Resources.NotFoundException for an unknown id.
            textView.setTextColor(res.getColor(textColorResourceId));
        }
        else
        {
            Logr.error("Attempt to set text for id.results_text which is non existent in this view");
        }
    }

    public static void hideText(Fragment fragment)
    {
        View view = fragment.getView();
        if (view != null)
        {
            TextView textView = (TextView) view.findViewById(R.id.results_text);
            // Only a visible view is changed; a missing or already hidden view is left as it is.
            if (textView != null && textView.getVisibility() == View.VISIBLE)
            {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
