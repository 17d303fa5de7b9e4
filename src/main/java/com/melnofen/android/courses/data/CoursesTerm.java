/*
 * Pairs a term name with its list of attribute groups, both set once by the constructor and
 * returned by the getters as given.
 */
package com.melnofen.android.courses.data;

import com.melnofen.android.core.data.HappyVector;

/**
 * MODEL that represents the courses terms
 */
public class CoursesTerm {

    HappyVector _attributeGroups;
    String _termName;

    public CoursesTerm(HappyVector attributeGroups, String termName)
    {
        _attributeGroups = attributeGroups;
        _termName = termName;
    }

    public HappyVector getAttributeGroups()
    {
        return _attributeGroups;
    }

    public String getTermName()
    {
        return _termName;
    }
}
