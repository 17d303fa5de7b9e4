package com.melnofen.android.events.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.melnofen.android.events.R;

import java.util.Calendar;

/**
 * Contains information used to render the calendar day based on the date.
 *
 */
public class CalendarCellView extends TextView {

    /**
     * Null until setDate is called.
     */
    private Calendar _date;
    private boolean _isWithinCurrentMonth;

    public CalendarCellView(Context context) {
        super(context);

        initComponent();
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initComponent();
    }

    public CalendarCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initComponent();
    }


    /**
     * All three constructors call this, so cells built in code and cells inflated from layouts get
     * the same bold, centred style and day_default background.
     */
    private void initComponent() {
        setBackgroundResource(R.drawable.day_default);
        setTypeface(getTypeface(), Typeface.BOLD);
        setTextColor(getResources().getColor(R.color.black));
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 10);
        // The single-argument form takes scaled pixels (sp), so the size follows the user's font
        // scale.
        setTextSize(25);

        setText("25");
    }

    /**
     * Sets whether this is a calendar date in the same month as the selected date.
     * 
     * @param isWithinCurrentMonth Date belongs to the selected month
     */
    public void setIsWithinCurrentMonth(boolean isWithinCurrentMonth)
    {
        this._isWithinCurrentMonth = isWithinCurrentMonth;
    }

    /**
     * Gets whether this is a calendar date in the same month as the selected date.
     * 
     * @return Whether this date is in the same month.
     */
    public boolean isWithinCurrentMonth()
    {
        return this._isWithinCurrentMonth;
    }

    /**
     * Set the date represented by this day cell.
     * @param date The date object
     */
    public void setDate(Calendar date)
    {
        // Keeps the reference, not a copy, so later changes to the passed Calendar show through
        // getDate.
        this._date = date;
    }
    
    /**
     * Get the date represented by the day cell.
     * @return The date object
     */
    public Calendar getDate()
    {
        return _date;
    }
}
