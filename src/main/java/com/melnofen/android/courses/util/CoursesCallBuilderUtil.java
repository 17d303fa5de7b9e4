/*
 * Builds the RequestCallSpec objects the courses screens use to fetch categories, the items of a
 * category, one course's detail and search results. Each method pairs a response class, a response
 * handler that carries the factories for turning parsed data into objects, a target path and a
 * single query parameter. It hands these to MosaicCallBuilderUtil.getRequestCallSpec with the same
 * trailing Integer value. Nothing is sent here; the caller receives the spec and runs it. Only the
 * categories call sets a time to live on its spec.
 */
package com.melnofen.android.courses.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.courses.activity.CoursesDetailsActivity;
import com.melnofen.android.courses.activity.CoursesMainActivity;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.response.CoursesCourseDetailsResponse;
import com.melnofen.android.courses.response.CoursesCourseDetailsResponseHandler;
import com.melnofen.android.courses.uiwrapper.CoursesCategoryViewObject;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.courses.uiwrapper.CoursesDetailsAttribute;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponse;
import com.melnofen.android.mosaic_shared.response.TCCategoryResponseHandler;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

import java.util.List;

public class CoursesCallBuilderUtil {

    /**
     * Takes a plain Context because its handler needs only the category view object factory. The
     * category id goes out as the "category" parameter.
     */
    public static RequestCallSpec getCategoriesCall(final Context context, final String categoryId) {
        final Class<TCCategoryResponse> classObj = TCCategoryResponse.class;
        final String target = "courses/categories";
        final List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(
                CollectionUtil.pair("category", categoryId));
        final TCCategoryResponseHandler handler = new TCCategoryResponseHandler(
                CoursesCategoryViewObject.getFactory());
        final RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(classObj, handler, target,
                params, context, Integer.valueOf(1));
        // Cache categories for one day
        spec.setTimeToLive(DateUtils.DAY_IN_MILLIS);
        return spec;
    }

    /**
     * Shares its response class and handler type with the detail and search calls, so all three
     * parse the same response shape. The handler gets CoursesCourseViewObject's factory, which is
     * built from the activity.
     */
    public static RequestCallSpec getItemsCall(final CoursesMainActivity activity, final String categoryId) {
        final Class<CoursesCourseDetailsResponse> classObj = CoursesCourseDetailsResponse.class;
        final String target = "courses/items";
        final List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(
                CollectionUtil.pair("category", categoryId));
        final CoursesCourseDetailsResponseHandler handler = new CoursesCourseDetailsResponseHandler(activity,
                CoursesCourseViewObject.getFactory(activity), CoursesDetailsAttribute.getFactory(activity));
        final RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(classObj,
                handler, target, params, activity, Integer.valueOf(1));
        return spec;
    }

    /**
     * Unlike the items and search calls, the handler gets CoursesCourse's factory instead of the
     * view object factory, so the detail response is built into CoursesCourse objects. The course
     * is chosen by the "id" parameter.
     */
    public static RequestCallSpec getCourseDetailCall(final CoursesDetailsActivity activity, final String id) {
        final Class<CoursesCourseDetailsResponse> classObj = CoursesCourseDetailsResponse.class;
        final String target = "courses/detail";
        final List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(
                CollectionUtil.pair("id", id));
        final CoursesCourseDetailsResponseHandler handler = new CoursesCourseDetailsResponseHandler(activity,
                CoursesCourse.getFactory(), CoursesDetailsAttribute.getFactory(activity));
        final RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(classObj,
                handler, target, params, activity, Integer.valueOf(1));
        return spec;
    }

    /**
     * The user's query goes unchanged into the "query" parameter for the courses/newsearch target.
     * Like the items and detail calls, this method sets no time to live on the spec.
     */
    public static RequestCallSpec searchCoursesCall(final CoursesMainActivity activity, final String query) {
        final Class<CoursesCourseDetailsResponse> classObj = CoursesCourseDetailsResponse.class;
        final String target = "courses/newsearch";
        final List<CollectionUtil.Pair<String, String>> params = CollectionUtil.newArrayList(CollectionUtil.pair("query", query));
        final CoursesCourseDetailsResponseHandler handler = new CoursesCourseDetailsResponseHandler(activity,
                CoursesCourseViewObject.getFactory(activity), CoursesDetailsAttribute.getFactory(activity));
        final RequestCallSpec spec = MosaicCallBuilderUtil.getRequestCallSpec(classObj,
                handler, target, params, activity, Integer.valueOf(1));
        return spec;
    }
}
