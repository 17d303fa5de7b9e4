/*
 * Turns user actions in the courses module into named analytics events. Each event goes through
 * the inherited doCustom together with the AnalyticsEventHandler the caller supplies. Every method
 * is static and keeps no state: it fills a fresh OrderedHashMap with its arguments under fixed
 * keys and passes that map with a fixed event name that begins with "Courses". Event names and key
 * strings are what readers of the recorded data match on, so renaming one files later events under
 * a different name.
 */
package com.melnofen.android.courses.util;

import com.melnofen.android.core.data.OrderedHashMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

/**
 * Adds no state of its own; everything here uses doCustom from AbstractAnalyticsManager.
 */
public class CoursesAnalytics extends AbstractAnalyticsManager
{
//Courses Add Bookmark(course)
public static void addBookmark(final AnalyticsEventHandler handler, final String course){
    // Each argument is stored as given under a capitalized key, with no check for null or empty
    // values.
    OrderedHashMap<String, String> ohm = new OrderedHashMap<String, String>();
    ohm.put("Course", course);
    doCustom(handler, "Courses Add Bookmark", ohm);
}

//Courses chose category(category)
public static void chosecategory(final AnalyticsEventHandler handler, final String category){
    OrderedHashMap<String, String> ohm = new OrderedHashMap<String, String>();
    ohm.put("Category", category);
    doCustom(handler, "Courses chose category", ohm);
}

//Courses Clear Recents
public static void clearRecents(final AnalyticsEventHandler handler){
    // Has no parameters to send, so it uses the doCustom form that takes only the handler and the
    // event name.
    doCustom(handler, "Courses Clear Recents");
}

//Courses Delete Bookmark(course)
public static void deleteBookmark(final AnalyticsEventHandler handler, final String course){
    OrderedHashMap<String, String> ohm = new OrderedHashMap<String, String>();
    ohm.put("Course", course);
    doCustom(handler, "Courses Delete Bookmark", ohm);
}

//Courses Get Detail For Course(department, course, major, parent)
public static void getDetailForCourse(final AnalyticsEventHandler handler, final String department,
                                      final String course, final String major, final String parent){
    // The four values are put in the fixed order department, course, major, parent, so the map
    // lists them in that order.
    OrderedHashMap<String, String> ohm = new OrderedHashMap<String, String>();
    ohm.put("Department", department);
    ohm.put("Course", course);
    ohm.put("Major", major);
    ohm.put("Parent", parent);
    doCustom(handler, "Courses Get Detail For Course", ohm);
}

//Courses Got Empty Result For Search(query)
public static void gotEmptyResultForSearch(final AnalyticsEventHandler handler, final String query){
    OrderedHashMap<String, String> ohm = new OrderedHashMap<String, String>();
    ohm.put("Query", query);
    doCustom(handler, "Courses Got Empty Result For Search", ohm);
}

//Courses Opened Directory(professor)
public static void openedDirectory(final AnalyticsEventHandler handler, final String professor){
    OrderedHashMap<String, String> ohm = new OrderedHashMap<String, String>();
    ohm.put("Professor", professor);
    doCustom(handler, "Courses Opened Directory", ohm);
}

//Courses Opened Maps(building)
public static void openedMaps(final AnalyticsEventHandler handler, final String building){
    OrderedHashMap<String, String> ohm = new OrderedHashMap<String, String>();
    ohm.put("Building", building);
    doCustom(handler, "Courses Opened Maps", ohm);
}

//Courses Search(query)
public static void search(final AnalyticsEventHandler handler, final String query){
    OrderedHashMap<String, String> ohm = new OrderedHashMap<String, String>();
    ohm.put("Query", query);
    doCustom(handler, "Courses Search", ohm);
}

//Courses View Extra Info(info)
public static void viewExtraInfo(final AnalyticsEventHandler handler, final String info){
    OrderedHashMap<String, String> ohm = new OrderedHashMap<String, String>();
    ohm.put("Info", info);
    doCustom(handler, "Courses View Extra Info", ohm);
}
}
