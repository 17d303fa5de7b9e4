/*
 * Adapts a directory Person for list rows by supplying the title and subtitle, building names from
 * localized format strings, ordering people by last name and fixing the image loading and cropping
 * settings. _count starts at 1 and incrementCount raises it, and the subtitle appears only once
 * the count exceeds 1. Every string lookup goes through the context, which is transient and so
 * absent after Java deserialization. Several name getters also write an empty string into
 * _lastName when it is empty.
 */
package com.melnofen.android.directory.uiwrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.LoadingImageViewObjectInterface;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.response.Person;
import com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.io.File;

/**
 * {@link com.melnofen.android.directory.response.Person} + {@link com.melnofen.android.core.uiwrapper.ViewObjectInterface}<br/>
 * <p/>
 * <br/><b>Specs:</b>
 * <ul>
 * <li>Shows name, subtitle, etc.</li>
 * </ul>
 */
public class PersonViewObject extends Person implements ViewObjectInterface, Comparable<PersonViewObject>, AggregatedHistoryEntry, LoadingImageViewObjectInterface {

    /**
     * The number of times incrementCount has counted this person, starting at 1 for a new object.
     */
    private int   _count;
    private transient Context _context;

    public PersonViewObject(Context context) {
        _context = context;
        _count = 1;
    }

    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new PersonViewObject(context);
            }
        };
    }

    @Override
    public String getTitle() {
        // Falls back to the empty_name text when the formatted name is blank after trimming, for
        // example when both names are empty and the format leaves only spaces.
        String firstAndLastName = getFirstAndLastName();
        if (StringUtil.isEmpty(firstAndLastName.trim()))
            firstAndLastName = _context.getString(TCR.getString("empty_name", R.string.empty_name));

        return firstAndLastName;
    }

    @Override
    public String getSubtitle() {
        String s = null;
        // A count of 1 gives no subtitle (null), while a count of 3 formats history_count with 3.
        if (_count > 1) {
            String formatStr = _context.getString(TCR.getString("history_count", R.string.history_count));
            s = String.format(formatStr, _count);
        }
        return s;
    }

    @Override
    public int getTextColor() {
        return 0;
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public String getWebViewBaseURL() {
        return null;
    }

    @Override
    public String getWebViewContent() {
        return null;
    }

    public String safeGetLastName() {
        // Substitutes the literal "Null" for a null or empty last name, so sorting and
        // safeGetLastNameFirstChar always have a first character; for example, an empty last name
        // yields "N".
        return StringUtil.isEmpty(_lastName) ? "Null" : _lastName;
    }

    /**
     * Provides the first character of the last name, e.g. "S" for "Smith".
     */
    public String safeGetLastNameFirstChar() {
        return safeGetLastName().charAt(0) + "";
    }

    /**
     * Handles four cases. With no first name but a last name, it formats either the last name
     * alone or the middle plus the last name. Otherwise it formats first, middle and last, or
     * first and last. In the second branch a null last name is first replaced by "" in the field,
     * so first "Ana" with no last name formats "Ana" and "" and leaves _lastName empty.
     */
    public String getFullName() {
        String s;
        if (StringUtil.isEmpty(_firstName) && StringUtil.isNotEmpty(_lastName)) {
            s = StringUtil.isEmpty(_middleName) ? _context.getString(TCR.getString("last_name_or_first_name_only", R.string.last_name_or_first_name_only), _lastName) : _context.getString(TCR.getString("full_name_without_middle", R.string.full_name_without_middle), _middleName, _lastName);
        } else {
            if (StringUtil.isEmpty(_lastName)) _lastName = "";
            s = StringUtil.isNotEmpty(_middleName) ? _context.getString(TCR.getString("full_name_with_middle", R.string.full_name_with_middle), _firstName, _middleName, _lastName) : _context.getString(TCR.getString("full_name_without_middle", R.string.full_name_without_middle), _firstName, _lastName);
        }
        return s;
    }

    public String getFirstAndLastName() {

        if (StringUtil.isEmpty(_lastName)) _lastName = "";

        // Ignores the middle name. The last-name-only format is used only when the first name is
        // empty and the last is not; otherwise first and last are formatted, even when the first
        // is empty.
        return StringUtil.isEmpty(_firstName) && StringUtil.isNotEmpty(_lastName) ? _context.getString(TCR.getString("last_name_or_first_name_only", R.string.last_name_or_first_name_only), _lastName): _context.getString(TCR.getString("full_name_without_middle", R.string.full_name_without_middle), _firstName, _lastName);
    }

    @Override
    public int compareTo(PersonViewObject another) {
        String thisLastName = safeGetLastName();
        String anotherLastName = another.safeGetLastName();

        return thisLastName.compareTo(anotherLastName);
    }

    @Override
    public void incrementCount() {
        _count++;
    }

    @Override
    public String getImageUrl() {
        return _pictureURL;
    }

    @Override
    public int getNoImageResource() {
        return R.drawable.person_placeholder_list_item;
    }

    @Override
    public int getLoadingSignResource() {
        return R.drawable.loading_actionbar_dark;
    }

    @Override
    public int getTransparency() {
        return 0;
    }

    @Override
    public boolean hideImageOnNull() {
        return false;
    }

    /**
     * Cropping is on while scaling and disk writing are off, and the crop values below are fixed
     * constants that are the same for every person.
     */
    @Override
    public boolean cropImage() {
        return true;
    }

    @Override
    public int getCropImagePercentage() {
        return 80;
    }

    @Override
    public int getHorizontalStartPosition() {
        return 100;
    }

    @Override
    public int getVerticalStartPosition() {
        return 200;
    }

    @Override
    public int getScalingWidth() {
        return 0;
    }

    @Override
    public int getScalingHeight() {
        return 0;
    }

    @Override
    public boolean scaleImage() {
        return false;
    }

    @Override
    public boolean writeImageToDisk() {
        return false;
    }

    @Override
    public File getSaveDiskDirectory() {
        return null;
    }

    @Override
    public Bitmap.CompressFormat getImageFormat() {
        return null;
    }

    @Override
    public String getBitmapName() {
        return null;
    }

}
