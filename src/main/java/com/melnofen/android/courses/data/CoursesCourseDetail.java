/*
 * Collects a course's terms in a list that starts empty and grows only through addTerm, which
 * takes any object; getTerms returns that same live list typed as a Vector.
 */
package com.melnofen.android.courses.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;

import java.util.Vector;

/**
 * BEAN that holds the terms of a Course
 */
public class CoursesCourseDetail {

    private HappyVector _terms = new HappyVector();

    public static BeanFactory getFactory()
    {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new CoursesCourseDetail();
            }
        };
    }

    public void addTerm(Object object) {
        _terms.addElement(object);
    }

    public Vector getTerms() {
        return _terms;
    }
}
