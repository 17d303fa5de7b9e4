/*
 * Parses a course details XML response into CoursesCourse objects, each given the CoursesTerm
 * objects built from its nested TCAttribute elements. Start tags go to the shared TCAttribute
 * parser, except that inside an enrollment element attribute tags are ignored until the enrollment
 * end tag clears the flag. A leaf attribute is split by
 * CoursesDetailsAttribute.getParsedAttributes into the current group. When a parent attribute
 * closes, the depth left on the parent stack decides whether it ends a term, a group or a deeper
 * child. Course fields come from their own end tags and become a course at each COCourse end tag,
 * which also resets the per-course state.
 */
package com.melnofen.android.courses.response;

import android.content.Context;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.data.CoursesTerm;
import com.melnofen.android.courses.uiwrapper.CoursesDetailsAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;

import java.util.Stack;

import org.xml.sax.Attributes;

public class CoursesCourseDetailsResponseHandler extends TCAttributeResponseHandler
                                                        implements IErrorResponseHandler
{
    /**
     * Courses completed so far; getResult hands this same vector to the response without copying
     * it.
     */
    private HappyVector                 _courses;
    /**
     * Terms collected for the course being parsed, handed to it and replaced at its COCourse end
     * tag.
     */
    private HappyVector                 _terms;
    private BeanFactory                 _courseFactory;
    private String                      _courseName;
    private String                      _courseNumber;
    private String                      _courseId;
    private String                      _courseParentId;
    private String                      _courseDisplayName;
    private Context                     _context;
    /**
     * True between an enrollment start tag and its end tag; while set, TCAttribute start and end
     * tags are ignored.
     */
    private boolean                     _isEnrollmentData;


    public CoursesCourseDetailsResponseHandler(Context context, BeanFactory courseFactory,
                                               BeanFactory attributeFactory)
    {
        // Lets override the group factory that we pass to super
        super(attributeFactory, TCAttributeGroup.getFactory());
        _courses = new HappyVector();
        _terms = new HappyVector();
        _courseFactory = CoursesCourse.getFactory();

        _context = context;
        _isEnrollmentData = false;

        // The caller's factory decides which CoursesCourse type is built at each COCourse end tag.
        _courseFactory = courseFactory;

    }


    /**
     * Resets the per-course fields and the parent attribute stack so that nothing carries over
     * into the next COCourse element.
     */
    private void flushOut()
    {
        _courseName = null;
        _courseNumber = null;
        _courseId = null;
        _courseParentId = null;
        _courseDisplayName = null;
        _parentAttributes = new Stack<TCAttribute>();
    }




    @Override
    public void doStartTag(String elementName, String context, Attributes attributes)
    {
        if ("TCAttribute".equals(elementName) )
        {
            // Attributes inside enrollment data are skipped
            if (!_isEnrollmentData)
            {
                super.doStartTag(elementName, context, attributes);
            }
        }
        else if ("enrollment".equals(elementName))
        {
            // Don't want enrollment data
            _isEnrollmentData = true;
        }
        else
        {
            super.doStartTag(elementName, context, attributes);

        }
    }

    @Override
    public void doEndTag(String tag,  String context, String cdata)
    {
        if ("TCAttribute".equals(tag) )
        {
            if (!_isEnrollmentData)
            {
                // A plain attribute: parse it and add it to the current group
                if (_inAttribute)
                {
                    _inAttribute = false;

                    // A leaf can arrive before any group exists, so a group is created on demand
                    // from the group factory.
                    if (_currentGroup == null) _currentGroup = (TCAttributeGroup)_attributeGroupFactory.newBean();
                    // _currentAttribute is cast to CoursesDetailsAttribute, so the attribute
                    // factory passed in must build that class or this throws ClassCastException.
                    _currentGroup.addAttributes(CoursesDetailsAttribute.getParsedAttributes(_context,
                                                            (CoursesDetailsAttribute)_currentAttribute));
                }
                else if (_parentAttributes.size() > 0)
                {
                    // Reaching here means a parent attribute is closing; popping it leaves the
                    // stack depth that tells its level.
                    TCAttribute parentsParent = (TCAttribute)_parentAttributes.pop();

                    // An attribute with child attributes is expected to be of the group type (ATTRIBUTETYPE_GROUP)
                    if (parentsParent.getType() != TCAttribute.ATTRIBUTETYPE_GROUP)
                    {
                        Logr.warn("A TCAttribute that had children TCAttributes was not marked as "
                                        + "a ATTRIBUTETYPE_GROUP - seems to indicate a mistake in api response");
                    }

                    if (_currentGroup != null)
                    {
                        // The current group holds the attributes within parentsParent.
                        // Name the new group after the parent's label, or keep the
                        // current group's name if the parent has no label.
                        TCAttributeGroup attributeGroup = (TCAttributeGroup)_attributeGroupFactory.newBean();

                        attributeGroup.addAttributes(_currentGroup.getAttributes());

                        if (!StringUtil.isEmpty(parentsParent.getLabel()))
                        {
                            attributeGroup.setName(parentsParent.getLabel());
                        }
                        else
                        {
                            attributeGroup.setName(_currentGroup.getName());
                        }

                        // Now lets reset the "current group"
                        _currentGroup = attributeGroup;

                    }

                    // If the stack is now empty, we are at the term level where terms
                    // are the parentAttributes, so let the new term take all the
                    // collected groups and reset accordingly
                    if (_parentAttributes.size() == 0)
                    {
                        // The term takes the groups gathered since the previous term and is named
                        // after the popped attribute's label.
                        CoursesTerm term = new CoursesTerm(_attributeGroups, parentsParent.getLabel());
                        _terms.add(term);

                        _attributeGroups = new HappyVector();

                    }
                    else if (_parentAttributes.size() == 1)
                    {
                        // And for groups, just add the currentGroup to the _attributeGroups
                        // vector, and keep going at the stack
                        _attributeGroups.addElement(_currentGroup);
                        // Clearing the group makes the next leaf start a fresh group.
                        _currentGroup = null;

                    }
                    else     // else add to this guy's parent's children
                    {
                        ((TCAttribute)_parentAttributes.peek()).addChild(parentsParent);

                    }

                }
                else
                {
                    // Reached when neither a leaf nor a parent attribute is open; the tag is only
                    // logged and dropped.
                    Logr.warn("In end tag of TCAttribute without any way to handle it??");
                }
            }
        }
        else if ("name".equals(tag))
        {
            // The fields set here are held until the COCourse end tag builds a course from them.
            _courseName = cdata;
        }
        else if ("number".equals(tag))
        {
            _courseNumber = cdata;
        }
        else if ("courseId".equals(tag))
        {
            _courseId = cdata;
        }
        else if ("parentID".equals(tag))
        {
            _courseParentId = cdata;
        }
        else if ("display_name".equals(tag))
        {
            _courseDisplayName = cdata;
        }
        else if ("enrollment".equals(tag))
        {
            // Leaving enrollment lets TCAttribute tags be parsed again.
            _isEnrollmentData = false;
        }
        else if ("COCourse".equals(tag))
        {
            CoursesCourse course = (CoursesCourse)_courseFactory.newBean();
            // The sixth argument to setAll is always null here.
            course.setAll(_courseName, _courseNumber, _courseId, _courseParentId, _courseDisplayName, null);
            course.setTerms(_terms);
            // A new vector is needed because the course keeps the old one as its terms.
            _terms = new HappyVector();

            _courses.add(course);

            // Must run after the course is built, because it clears the fields the course was just
            // given.
            flushOut();
        }
        else
        {
            super.doEndTag(tag, context, cdata);

        }

    }


    /**
     * Wraps every course parsed so far; a response with no COCourse elements gives an empty
     * vector.
     */
    @Override
    public Object getResult()
    {
        return new CoursesCourseDetailsResponse(_courses);
    }


    /**
     * Failures are reported as CoursesCourseDetailsResponse.Error so listeners can tell them from
     * other requests' errors.
     */
    @Override
    public ResponseErrorEvent getErrorEvent(Object originalRequest, Throwable error)
    {
        return new CoursesCourseDetailsResponse.Error(originalRequest, error);
    }
}
