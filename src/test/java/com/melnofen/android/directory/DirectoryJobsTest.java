package com.melnofen.android.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.AbsSpinner;
import android.widget.ListAdapter;

import com.melnofen.android.central.AppTestSupport;
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.directory.activity.DirectoryMainActivity;
import com.melnofen.android.directory.fragment.DirectoryFavoritesFragment;
import com.melnofen.android.directory.fragment.DirectorySearchFragment;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DirectoryJobsTest.DeviceSpinner.class)
public class DirectoryJobsTest {
    /** A device's spinner reports a new selection once, after layout; Robolectric's also reports it at once. */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAbsSpinner {
        @RealObject AbsSpinner spinner;

        @Implementation
        @Override
        protected void setSelection(int position) {
            reflector(SpinnerReflector.class, spinner).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface SpinnerReflector {
            @Direct
            void setSelection(int position);
        }
    }

    static { org.robolectric.shadows.ShadowLog.stream = System.out; }
    private ActivityController<DirectoryMainActivity> controller;

    private DirectoryMainActivity start() {
        controller = Robolectric.buildActivity(DirectoryMainActivity.class, AppTestSupport.moduleIntent("3")).setup();
        return controller.get();
    }

    private Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    private <F extends Fragment> F populated(Class<F> cls) {
        AppTestSupport.waitUntil(() -> cls.isInstance(current()) && ((DataListFragment) current()).hasBeenPopulated());
        return cls.cast(current());
    }

    private DirectorySearchFragment search(String query) {
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        return populated(DirectorySearchFragment.class);
    }

    private static List<String> names(ListFragment fragment) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = fragment.getListAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof PersonViewObject) {
                out.add(((PersonViewObject) adapter.getItem(i)).getTitle());
            }
        }
        return out;
    }

    @Test
    public void searchListsPeopleByLastName() {
        start();
        populated(DirectoryFavoritesFragment.class);
        DirectorySearchFragment fragment = search("smit");
        assertEquals(List.of("Sanne Smit", "Pieter Smits"), names(fragment));
    }
}
