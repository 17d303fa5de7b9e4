/*
 * Holds one course's name, number, ids, display name, department, terms and optional detail as a
 * mutable bean with no validation. Values arrive through the setAll overloads or the single
 * setters, and getFactory lets generic bean code create empty instances. Equality and hashing
 * compare the same seven fields by value, and the terms list is left out of both.
 */
package com.melnofen.android.courses.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;

/**
 * BEAN that represents the Course (Core Course Datastructore)
 */
public class CoursesCourse {

    /**
     * May be null, as the DAO passes when it builds courses from database rows; it is still
     * compared in equals and hashCode.
     */
    private CoursesCourseDetail _courseDetail;
    private String _name;
    private String _number;
    private String _courseId;
    private String _displayName;
    private String _parentId;
    /**
     * Set only through setTerms and ignored by equals and hashCode.
     */
    private HappyVector _terms;
    private String _departmentId;

    public static BeanFactory getFactory()
    {
        // Each call returns a new anonymous factory whose newBean yields a CoursesCourse with
        // every field null.
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new CoursesCourse();
            }
        };
    }

    /**
     * Overwrites five fields at once; display name, department and terms keep whatever values they
     * already had.
     */
    public void setAll( String name, String number, String courseId, String parentId, CoursesCourseDetail courseDetail )
    {
        _name = name;
        _number = number;
        _courseId = courseId;
        _parentId = parentId;
        _courseDetail = courseDetail;
    }

    public void setAll( String name, String number, String courseId, String parentId, String displayName, CoursesCourseDetail courseDetail )
    {
        // Delegating first and then assigning the display name sets six fields, e.g.
        // setAll("Algebra", "101", "c1", null, "MATH 101", null) leaves only department and terms
        // as they were.
        setAll( name, number, courseId, parentId, courseDetail );
        _displayName = displayName;
    }


    public String getName()
    {
        return _name;
    }

    public String getNumber()
    {
        return _number;
    }

    public String getCourseId()
    {
        return _courseId;
    }

    public void setParentId( String parentId )
    {
        _parentId = parentId;
    }

    public String getParentId()
    {
        return _parentId;
    }

    public String getDisplayName()
    {
        return _displayName;
    }

    public void setDepartmentId( String departmentId )
    {
        _departmentId = departmentId;
    }

    public String getDepartmentId()
    {
        return _departmentId;
    }

    public CoursesCourseDetail getCourseDetail() {
        return _courseDetail;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean equal = true;
        if( this == other )
        {
            equal = true;
        }
        else if( !(other instanceof CoursesCourse) )
        {
            equal = false;
        }
        else
        {
            CoursesCourse coCourse = (CoursesCourse) other;
            // Each check is null-safe: two nulls count as equal, a null and a non-null as
            // different, and the first differing field settles the result.
            if(_courseDetail != null ? !_courseDetail.equals( coCourse._courseDetail ) : coCourse._courseDetail != null) {
                equal = false;
            } else if(_courseId != null ? !_courseId.equals( coCourse._courseId ) : coCourse._courseId != null) {
                equal = false;
            } else if(_departmentId != null ? !_departmentId.equals( coCourse._departmentId ) : coCourse._departmentId != null) {
                equal = false;
            } else if(_name != null ? !_name.equals( coCourse._name ) : coCourse._name != null) {
                equal = false;
            } else if(_number != null ? !_number.equals( coCourse._number ) : coCourse._number != null) {
                equal = false;
            } else if(_parentId != null ? !_parentId.equals( coCourse._parentId ) : coCourse._parentId != null) {
                equal = false;
            } else if(_displayName != null ? !_displayName.equals( coCourse._displayName ) : coCourse._displayName != null) {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public int hashCode()
    {
        // Uses the same seven fields as equals with the usual 31 multiplier and 0 for null, so
        // equal beans hash alike; a bean with every field null hashes to 0.
        int result = (_name != null ? _name.hashCode() : 0);
        result = 31 * result + (_number != null ? _number.hashCode() : 0);
        result = 31 * result + (_courseId != null ? _courseId.hashCode() : 0);
        result = 31 * result + (_parentId != null ? _parentId.hashCode() : 0);
        result = 31 * result + (_displayName != null ? _displayName.hashCode() : 0);
        result = 31 * result + (_departmentId != null ? _departmentId.hashCode() : 0);
        result = 31 * result + (_courseDetail != null ? _courseDetail.hashCode() : 0);
        return result;
    }

    public void setTerms(HappyVector terms)
    {
        _terms = terms;
    }

    public HappyVector getTerms()
    {
        return _terms;
    }

    /**
     * Being a non-static inner class, a CourseTerm can only be created from an existing
     * CoursesCourse; its getters are package-private.
     */
    public class CourseTerm
    {
        HappyVector _attributeGroups;
        String _termName;

        public CourseTerm(HappyVector attributeGroups, String termName)
        {
            _attributeGroups = attributeGroups;
            _termName = termName;
        }

        HappyVector getAttributeGroups()
        {
            return _attributeGroups;
        }

        String getTermName()
        {
            return _termName;
        }
    }
}
