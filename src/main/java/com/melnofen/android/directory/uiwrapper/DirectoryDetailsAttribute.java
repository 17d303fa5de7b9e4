/*
 * Holds one detail attribute of a directory person together with the AttributeType that
 * DirectoryManagerImpl reads to choose a phone, email or postal field when saving a contact. The
 * Activity is transient, so Java serialization leaves it out; it is used only to tag events
 * through MosaicLocalyticsUtil when a phone or email link is handled.
 */
package com.melnofen.android.directory.uiwrapper;

import android.app.Activity;
import android.content.Context;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.directory.response.AttributeType;
import com.melnofen.android.directory.util.DirectoryAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;

public class DirectoryDetailsAttribute extends DetailsTCAttribute {

    private AttributeType _type;
    private transient Activity _activity;

    public DirectoryDetailsAttribute(final Activity activity) {
        _activity = activity;
    }

    /**
     * Gives bean-building code a factory in which every new instance is bound to the same
     * activity.
     */
    public static BeanFactory getFactory(final Activity activity) {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new DirectoryDetailsAttribute(activity);
            }
        };
    }

    @Override
    protected void handleLinkEvent(Context context) {
        String url = getUrlValue();
        switch (getLinkType()) {
            case PHONE: // tcphone link
                DirectoryAnalytics.openedURLtcphone(MosaicAnalyticsUtil.get(context), url);
                MosaicLocalyticsUtil.tagEvent(_activity, "Directory Opened URL tcphone");
                break;
            case EMAIL: // mail link
                DirectoryAnalytics.openURLmail(MosaicAnalyticsUtil.get(context), url);
                MosaicLocalyticsUtil.tagEvent(_activity, "Directory Open URL mail");
                break;
            default:
                break;
        }
        // Both analytics events are recorded before the superclass handles the link, and link
        // types other than PHONE and EMAIL record nothing.
        super.handleLinkEvent(context);
    }

    /** Description of what the information is, ie ADDRESS, PHONE, EMAIL, etc. */
    public void setType(AttributeType type) {
        _type = type;
    }

    public AttributeType getAttributeType() {
        return _type;
    }

}
