/*
 * Hosts EventsAroundMeFragment under a standard-mode action bar titled around me, with Up enabled.
 * safeOnCreate reads calendar_name and mc2_category_id from the launching intent. It passes them
 * as fragment arguments only when no fragment with the class-name tag exists yet, so a fragment
 * restored after recreation keeps its own arguments. buildAncestry makes Up pass through the
 * default up intent and then the calendar list.
 */
package com.melnofen.android.events.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.fragment.EventsAroundMeFragment;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.util.TCR;

public class EventsAroundMeActivity extends MosaicFragmentActivity{

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        String calendarName = getIntent().getStringExtra("calendar_name");
        String mc2CategoryId = getIntent().getStringExtra("mc2_category_id");

        //action bar setup
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(TCR.getString("around_me", R.string.around_me));
        actionBar.setDisplayHomeAsUpEnabled(true);


        FragmentManager fm = getSupportFragmentManager();
        String tag = EventsAroundMeFragment.class.getName();
        // Looking the fragment up by tag reuses the one the FragmentManager restored after
        // recreation, instead of creating a duplicate.
        EventsAroundMeFragment fragment = ((EventsAroundMeFragment) fm.findFragmentByTag(tag));

        if (fragment == null){
            fragment = new EventsAroundMeFragment();
            Bundle args = new Bundle();
            args.putString("calendar_name", calendarName);
            args.putString("mc2_category_id", mc2CategoryId);
            fragment.setArguments(args);
        }

        FragmentTransaction ft = fm.beginTransaction();
        // Replacing with the same tag keeps the lookup above working the next time the activity is
        // recreated.
        ft.replace(R.id.content_fragment, fragment, tag);
        ft.commit();

    }

    @Override
    protected void buildAncestry() {
        _taskBuilder = TaskStackBuilder.create(this)
                .addNextIntent(UILifecycleUtil.getDefaultUpIntent(this));

        // The calendar list is the last intent on the built stack, so Up returns there.
        _upIntent = new Intent(this, EventsCalendarListActivity.class);
        _taskBuilder.addNextIntent(_upIntent);
    }


}
