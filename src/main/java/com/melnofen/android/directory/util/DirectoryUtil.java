package com.melnofen.android.directory.util;

import android.app.ListActivity;
import android.content.Context;

import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DirectoryUtil {
    /**
     * Row layout shared by both displayList overloads.
     */
    public static int LIST_ITEM = R.layout.directory_list_item;

    public static void displayList(ListActivity activity, List<PersonViewObject> results) {

        ViewObjectListAdapter<PersonViewObject> adapter = new ViewObjectListAdapter<PersonViewObject>(activity, results, LIST_ITEM);
        activity.setListAdapter(adapter);
    }

    /**
     * Same as the ListActivity overload, but the context is the fragment's activity, so the
     * fragment must be attached when this runs.
     */
    public static void displayList(DataListFragment fragment, List<PersonViewObject> results ){
       ViewObjectListAdapter<PersonViewObject> adapter = new ViewObjectListAdapter<PersonViewObject>(fragment.getActivity(), results, LIST_ITEM);
       fragment.setListAdapter(adapter);
    }

    /**
     * Check the load-and-filter config flag of the directory module
     * @param context App Context
     * @return {@link Boolean}
     */
    public static boolean hasLoadAndFilterFlag(Context context) {
        // Get Module Config
        Module m = AppDescriptor.getAppDescriptor(context).getModuleFromCurrentCampus((InterModuleConstants.DIRECTORY.getModuleID()));
        // Returns false when the directory module config has no "directoryLoadAndFilterHarper"
        // entry. Otherwise the stored value is cast to Boolean, so it must be a non-null Boolean.
        return (Boolean)(m.containsConfiguration("directoryLoadAndFilterHarper") ? m.getModuleConfiguration("directoryLoadAndFilterHarper") : false );
    }



    /**
     * Returns a filtered list of people from the listOfPeopleToFilter based on the searchKeyword.
     *
     * @param searchKeyword the keyword to search for
     * @param listOfPeopleToFilter the list of people to filter over.
     * @return list of people which have a name containing the search keyword.
     */
    public static List<PersonViewObject> filterListOfPeople(String searchKeyword, List<PersonViewObject> listOfPeopleToFilter) {

        // Create a new list to hold all the people that match the search word.
        List<PersonViewObject> filteredList = CollectionUtil.newArrayList();

        // Check for a valid search keyword
        if (StringUtil.isNotEmpty(searchKeyword)) {

            // Create a case-insensitive pattern from the search word
            Pattern caseInsensitiveSearchKeyword = Pattern.compile(Pattern.quote(searchKeyword), Pattern.CASE_INSENSITIVE);

            // Search through all the people
            for (PersonViewObject person : listOfPeopleToFilter) {

                // Set the full name string
                String fullName = person.getFullName();

                // Ignore all people with invalid names
                if (StringUtil.isNotEmpty(fullName)) {

                    // The keyword was quoted, so characters like '.' or '(' match literally.
                    // find() matches anywhere in the name, case-insensitively; for example "ann"
                    // matches "Joanne Smith".
                    Matcher m2 = caseInsensitiveSearchKeyword.matcher(fullName);

                    if (m2.find()) {

                        filteredList.add(person);

                    }
                }
            }
        } // if we have a valid search word

        Logr.debug("filterListOfPeople() - results = "+filteredList.size());

        // A null or empty keyword yields an empty list, not the whole input. People with null or
        // empty names never match. Matches keep their input order.
        return filteredList;
    }

}
