/*
 * Carries the outcome of a course details request: on success the vector of courses gathered by
 * the response handler, and on failure an Error event that pairs the original request with its
 * throwable.
 */
package com.melnofen.android.courses.response;

import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;

public class CoursesCourseDetailsResponse extends RequestorResponse
{
    private HappyVector _courses;

    public CoursesCourseDetailsResponse(HappyVector results)
    {
        _courses = results;
    }

    public HappyVector getResult()
    {
        return _courses;
    }

    public static class Error extends ResponseErrorEvent
    {
        public Error(Object originalRequest, Throwable error)
        {
            super(originalRequest, error);

        }
    }


}
