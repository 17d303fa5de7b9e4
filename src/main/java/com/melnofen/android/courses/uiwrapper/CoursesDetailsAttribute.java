/*
 * Changes how course detail attributes are shown and acted on when the attribute is of schedule
 * type. The response handler calls getParsedAttributes for each leaf attribute, turning one
 * schedule value into a day-flag attribute and, when present, a time attribute, so getTableRow
 * later gets a schedule attribute holding only the day flags. getTableRow inflates the schedule
 * layout and highlights each day whose flag is 'Y' through setDayStyle. handleLinkEvent records
 * analytics for map and directory links, and for schedule links opens a details activity in place
 * of the default handling. The Activity each instance holds is passed on to analytics tagging and
 * to the attributes created during parsing.
 */
package com.melnofen.android.courses.uiwrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.util.CoursesAnalytics;
import com.melnofen.android.mosaic_shared.activity.DetailsTCAttributeActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.HashMap;

/**
 * Course details attribute with extra handling for schedule attributes (ATTRIBUTETYPE_SCHEDULE): its own row
 * layout, a row of highlighted weekdays, and a split of the value into days and time.
 */
public class CoursesDetailsAttribute extends DetailsTCAttribute
{
    //--------------------------------------------------------------------------------------------------
    // MEMBER VARIABLES
    //--------------------------------------------------------------------------------------------------

    private Activity _activity;

    /**
     * The Activity is kept for analytics tagging and so the attributes made in getParsedAttributes
     * get the same one.
     */
    public CoursesDetailsAttribute(Activity activity)
    {
        _activity = activity;
    }

    /**
     * CoursesCourseDetailsResponseHandler casts attributes to this class, so this is the attribute
     * factory it expects.
     */
    public static BeanFactory getFactory(final Activity activity)
    {
        return new BeanFactory()
        {

            @Override
            public Object newBean()
            {
                return new CoursesDetailsAttribute(activity);
            }

        };
    }

    public Activity getActivity()
    {
        return _activity;
    }

    @Override
    protected int getRowLayout()
    {
        int layout;
        // The schedule attribute has its own row layout
        if (_type == ATTRIBUTETYPE_SCHEDULE)
        {
            layout = R.layout.courses_details_attribute_schedule;
        }
        else
        {
            layout = super.getRowLayout();
        }

        return layout;
    }



    @Override
    protected void handleLinkEvent(Context context)
    {
        // The URL value is what gets sent to analytics and APIs, while the plain value is the text
        // a user saw.
        String urlForResponse = getUrlValue();
        String urlForDisplay = getValue();

        HashMap<String, String> analyticsSessionValues = new HashMap<String, String>();

        // MAPS and DIRECTORY only add analytics and then fall through to super's link handling;
        // SCHEDULE replaces it completely.
        switch (getLinkType())
        {
        case MAPS:     // maps
            {
                MosaicAnalyticsUtil analyticsUtil = MosaicAnalyticsUtil.get(context);

                CoursesAnalytics.openedMaps(analyticsUtil, urlForResponse);
                analyticsSessionValues.put("Building", urlForDisplay);
                MosaicLocalyticsUtil.tagEvent(_activity, "Courses Opened Maps",
                                                                analyticsSessionValues);
            }
            break;
        case SCHEDULE:     // schedule
            {
                // Generic activity that takes a url and renders stuff
                Intent intent = new Intent(context, DetailsTCAttributeActivity.class);

                String scheduleStr = context.getString(TCR.getString("schedule",
                                                                            R.string.schedule));
                // The activity reads the title and the API URL from these extra keys.
                intent.putExtra("TITLE", scheduleStr);
                intent.putExtra("URL_FOR_API_CALL", urlForResponse);

                MosaicAnalyticsUtil analyticsUtil = MosaicAnalyticsUtil.get(context);

                CoursesAnalytics.viewExtraInfo(analyticsUtil, urlForResponse);
                analyticsSessionValues.put("Info", urlForResponse);
                MosaicLocalyticsUtil.tagEvent(_activity, "Courses View Extra Info", analyticsSessionValues);


                context.startActivity(intent);

                // handled here, skip the super handling
                return;
            }
        case DIRECTORY:    // directory
            {
                MosaicAnalyticsUtil analyticsUtil = MosaicAnalyticsUtil.get(context);

                CoursesAnalytics.openedDirectory(analyticsUtil, urlForResponse);
                analyticsSessionValues.put("Professor", urlForDisplay);
                MosaicLocalyticsUtil.tagEvent(_activity, "Courses Opened Directory",
                                                                analyticsSessionValues);
            }
            break;

        default:
            // Call super in order to handle other types
            break;
        }

        // Runs for every link type except SCHEDULE.
        super.handleLinkEvent(context);
    }


    @Override
    public TableRow getTableRow(Context context)
    {
        TableRow returnRow = null;

        if (_type == ATTRIBUTETYPE_SCHEDULE)
        {
            // Load up the schedule
            returnRow = new TableRow(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            // The new row is passed only as the parent for layout params; with attachToRoot false
            // the inflated row replaces it as the returned row.
            returnRow = (TableRow)inflater.inflate(getRowLayout(), returnRow, false);

            // The value is comma separated; the first part holds Y/N day flags
            String value = getValue();

            // An empty value leaves the inflated row with its day views neither labelled nor
            // highlighted.
            if (!StringUtil.isEmpty(value))
            {
                // The split can give zero parts, as for a value of "," alone, which is why the
                // length is checked before parts[0] is read.
                String[] parts = value.split(",");

                // The first part of the parts is YNNNY, from Sunday onwards
                if (parts.length > 0)
                {
                    // Sunday
                    TextView current = (TextView)returnRow.findViewById(R.id.details_schedule_sunday);
                    current.setText(TCR.getString("schedule_sunday", R.string.schedule_sunday));
                    // Positions 0 to 6 map Sunday to Saturday onto the characters of the day-flag
                    // part.
                    setDayStyle(context, parts[0], 0, current);

                    // Monday
                    current = (TextView)returnRow.findViewById(R.id.details_schedule_monday);
                    current.setText(TCR.getString("schedule_monday", R.string.schedule_monday));
                    setDayStyle(context, parts[0], 1, current);

                    // Tuesday
                    current = (TextView)returnRow.findViewById(R.id.details_schedule_tuesday);
                    current.setText(TCR.getString("schedule_tuesday", R.string.schedule_tuesday));
                    setDayStyle(context, parts[0], 2, current);

                    // Wednesday
                    current = (TextView)returnRow.findViewById(R.id.details_schedule_wednesday);
                    current.setText(TCR.getString("schedule_wednesday", R.string.schedule_wednesday));
                    setDayStyle(context, parts[0], 3, current);

                    // Thursday
                    current = (TextView)returnRow.findViewById(R.id.details_schedule_thursday);
                    current.setText(TCR.getString("schedule_thursday", R.string.schedule_thursday));
                    setDayStyle(context, parts[0], 4, current);

                    // Friday
                    current = (TextView)returnRow.findViewById(R.id.details_schedule_friday);
                    current.setText(TCR.getString("schedule_friday", R.string.schedule_friday));
                    setDayStyle(context, parts[0], 5, current);

                    // Saturday
                    current = (TextView)returnRow.findViewById(R.id.details_schedule_saturday);
                    current.setText(TCR.getString("schedule_saturday", R.string.schedule_saturday));
                    setDayStyle(context, parts[0], 6, current);
                }

            }

        }
        else
        {
            returnRow = super.getTableRow(context);
        }

        return returnRow;
    }


    /**
     * Highlights a day only when the character at its position is exactly 'Y'; a null view, a
     * shorter string or any other character leaves the view unchanged. For "YNY", Sunday and
     * Tuesday are highlighted, Monday is not, and Wednesday to Saturday are past the end.
     */
    private static void setDayStyle(Context context, String scheduleString, int position, TextView textView)
    {
        if (textView != null)
        {
            if (scheduleString.length() > position)
            {
                if ('Y' == scheduleString.charAt(position))
                {
                    int highlightedColor = TCR.getColor("highlighted_text", R.color.highlighted_text);
                    // The colour is looked up by TCR from the "highlighted_text" key with
                    // R.color.highlighted_text passed alongside, then resolved to a colour value.
                    textView.setBackgroundColor(context.getResources().getColor(highlightedColor));
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
    }


    /**
     * Turns one attribute into the rows to display. A schedule value "YNYNYNN,9:00-10:00" becomes
     * an ATTRIBUTETYPE_SCHEDULE attribute with value "YNYNYNN" and an ATTRIBUTETYPE_STANDARD attribute with the time label and value
     * "9:00-10:00". Any other type is returned as the only element.
     */
    public static HappyVector getParsedAttributes(Context context,
                                                        CoursesDetailsAttribute currentAttribute)
    {
        // A schedule with an empty value yields an empty vector, so the handler adds no rows for
        // it.
        HappyVector attributes = new HappyVector();

        if (currentAttribute.getType() == ATTRIBUTETYPE_SCHEDULE)
        {
            // The value is comma separated: day flags first, then the time
            String value = currentAttribute.getValue();

            if (!StringUtil.isEmpty(value))
            {
                // Only the first two parts are used; in "YNY,9:00,Room 4" the third part is
                // dropped.
                String[] parts = value.split(",");

                // The first part of the parts is YNNNY, from Sunday onwards
                if (parts.length > 0)
                {
                    // The new attribute gets only a value and a type, so the original's label and
                    // URL are not carried over.
                    CoursesDetailsAttribute tcAttribute = new CoursesDetailsAttribute(currentAttribute.getActivity());

                    tcAttribute.setValue(parts[0]);
                    tcAttribute.setType(ATTRIBUTETYPE_SCHEDULE);

                    attributes.add(tcAttribute);
                }

                // If there is a second part, that is the time part
                if (parts.length > 1)
                {
                    CoursesDetailsAttribute tcAttribute = new CoursesDetailsAttribute(currentAttribute.getActivity());

                    // The label comes from resources because the time has no label of its own in
                    // the response.
                    String timeLabel = context.getString(TCR.getString("details_attribute_time",
                                                            R.string.details_attribute_time));
                    tcAttribute.setLabel(timeLabel);
                    tcAttribute.setValue(parts[1]);
                    // plain text attribute
                    tcAttribute.setType(ATTRIBUTETYPE_STANDARD);

                    attributes.add(tcAttribute);
                }

            }

        }
        else
        {
            // Non-schedule attributes are returned as the same object, not a copy.
            attributes.add(currentAttribute);
        }

        return attributes;
    }

}
