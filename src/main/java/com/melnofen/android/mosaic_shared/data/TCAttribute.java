package com.melnofen.android.mosaic_shared.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.util.StringUtil;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class to hold values from a JSON node with type, value, label, url,
 * children and enrollments.
 */
public class TCAttribute implements Serializable {

    protected String _value = ""; // The value of the attribute
    protected String _label = ""; // The label, or key, of the attribute
    protected String _url = ""; // The url, if any, associated with the attribute
    protected int _type = -1; // The attribute type

    protected HappyVector _children; // A list of children
    protected HappyVector _enrollments; // A list of enrollments

    /**
     * -1 means not derived yet, so getLinkType derives it from _url. A url with an unrecognized
     * scheme also leaves it at -1, so derivation runs again on every read.
     */
    private int _linkType = -1; // The original api link type for this TCAttribute instance

    public final static int UNKNOWN = 0; // A shadow to the not defined _linkType = -1

    // Following are the link types we know how to handle from backend api
    public final static int WEB_URL = 1;
    public final static int IMAGE_URL = 2;
    public final static int PHONE = 3;
    public final static int SMS = 4;
    public final static int TITLE_SUBTITLE = 5;
    public final static int MAPS = 6;
    public final static int SCHEDULE = 7;
    public final static int PERSON = 8;
    public final static int AUDIO_URL = 9;
    public final static int VIDEO_URL = 10;
    public final static int DATA_HTTP = 11;
    public final static int DATA_HTTPS = 12;
    public final static int EMAIL = 13;
    public final static int DIRECTORY = 14;
    public final static int ADDRESS = 15; // maps:// urls link to this address type

    // Following are the values type we know how to handle from backend api
    public final static int ATTRIBUTETYPE_UNKNOWN = 0;
    public final static int ATTRIBUTETYPE_STANDARD = 1;
    public final static int ATTRIBUTETYPE_UNKNOWN2 = 2;
    public final static int ATTRIBUTETYPE_UNKNOWN3 = 3;
    public final static int ATTRIBUTETYPE_UNKNOWN4 = 4;
    public final static int ATTRIBUTETYPE_UNKNOWN5 = 5;
    public final static int ATTRIBUTETYPE_GROUP = 6;
    public final static int ATTRIBUTETYPE_SCHEDULE = 7;


    // Following are the URL schemes the backend can send down in the url
    public final static String SCHEME_HTTP = "http://";
    public final static String SCHEME_HTTPS = "https://";

    public final static String SCHEME_MAPS = "maps://";
    public final static String SCHEME_MAIL_TO = "mailto://";
    public final static String SCHEME_SMS = "sms://";
    public final static String SCHEME_TC_DATA = "tcdata://";
    public final static String SCHEME_TC_DATAS = "tcdatas://";

    public final static String SCHEME_TC_PHONE = "tcphone://";
    public final static String SCHEME_TC_MAPS = "tcmaps://";
    public final static String SCHEME_TC_DIRECTORY = "tcdirectory://";


    /**
     * Each newBean call returns a new attribute with empty child and enrollment lists and the link
     * type not yet derived.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new TCAttribute();
            }
        };
    }

    public TCAttribute() {
        // Set the link type to be not defined
        // Then do a lazy set of link type later
        _linkType = -1;

        _children = new HappyVector();
        _enrollments = new HappyVector();
    }

    /**
     * Sets value, label, url and type, then derives the link type from the url.
     * @param value String value of the attribute. This corresponds with "value" tag in json_node.
     * @param label String corresponding with attribute label (or key)
     * @param url String corresponding wit attribute's url
     * @param type int for attribute type
     */
    public void setAll(String value , String label, String url, int type) {
        // All four fields are assigned before setLinkType because it reads _url, _label and _type.
        _value = value;
        _label = label;
        _url = url;
        _type = type;

        // Set the correct link type based on the url
        setLinkType();
    }

    /**
     * Setter for the _value attribute. This corresponds with "value" tag in json_node.
     * @param value String value of the attribute. This corresponds with "value" tag in json_node.
     */
    public void setValue(String value) {
        _value = value;
    }

    /**
     * Getter for the _value attribute. This corresponds with "value" tag in json_node.
     * @return _value String value of the attribute. This corresponds with "value" tag in json_node.
     */
    public String getValue() {
        return _value;
    }

    /**
     * Setter for the _label attribute.
     * @param label String corresponding with attribute label (or key)
     */
    public void setLabel(String label) {
        _label = label;
    }

    /**
     * Getter for the _label attribute.
     * @return String corresponding with attribute label (or key)
     */
    public String getLabel() {
        return _label;
    }

    /**
     * Setter for the _url attribute.
     * @param url String url associated with the attribute
     */
    public void setUrl(String url) {
        // Does not re-derive the link type. Once _linkType is set, a later url change keeps the
        // old type until setAll or setLinkType(int) is called.
        _url = url;
    }

    /**
     * Getter for the _url attribute.
     * @return _url String corresponding with attribute's url
     */
    public String getUrl() {
        return _url;
    }

    public String getUrlValue() {
        String finalLink = _url;

        switch(getLinkType()) {
            case PERSON:
                // link type is PERSON
                break;
            case SCHEDULE:
                // link type is SCHEDULE
                break;
            case MAPS:
                // link type is MAPS
                finalLink = StringUtil.replace(_url, SCHEME_TC_MAPS, "");;
                break;
            case ADDRESS:
                // link type is ADDRESS
                finalLink = StringUtil.replace(_url, SCHEME_MAPS, "");;
                break;
            case PHONE:
                // link type is PHONE
                finalLink = getFormattedPhone(_url);
                break;
            case SMS:
                // link type is SMS
                // Strip the SCHEME_SMS and leave rest in tact
                finalLink = StringUtil.replace(_url, SCHEME_SMS, "");
                break;
            case DIRECTORY:
                // link type is DIRECTORY
                finalLink = StringUtil.replace(_url, SCHEME_TC_DIRECTORY, "");
                break;
            case TITLE_SUBTITLE:
                // link type is TITLE_SUBTITLE
                break;
            case AUDIO_URL:
                // link type is AUDIO_URL
                break;
            case VIDEO_URL:
                // link type is VIDEO_URL
                break;
            case IMAGE_URL:
                // link type is IMAGE_URL
                break;
            case DATA_HTTP:
                // link type is DATA_HTTP
                finalLink = StringUtil.replace(_url, SCHEME_TC_DATA, SCHEME_HTTP);
                break;
            case DATA_HTTPS:
                // link type is DATA_HTTPS
                finalLink = StringUtil.replace(_url, SCHEME_TC_DATAS, SCHEME_HTTPS);
                break;
            case EMAIL:
                // link type is EMAIL
                // mailto link is formed as mailto:address
                // where there is no "//" before email
                // as a result, we should just remove "//"
                if (_url.startsWith(SCHEME_MAIL_TO)) {
                    finalLink = StringUtil.replace(_url, "//", "");
                }
                break;
            case WEB_URL:
                // link type is WEB_URL
                break;
            default:
                // Didn't match anything
                break;
        }

        return finalLink;
    }

    protected String getFormattedPhone(String unFormattedPhone) {
        String phoneNumber = StringUtil.replace(unFormattedPhone, TCAttribute.SCHEME_TC_PHONE, "");
        // Strip out extras if exists, i.e., tcphone://<number>?<extra>
        int indexQuestionMark = phoneNumber.indexOf('?');
        if (indexQuestionMark > -1) {
            phoneNumber = phoneNumber.substring(0, indexQuestionMark);
        }
        return phoneNumber;
    }

    /**
     * Setter for the _linkType attribute based on _url value.
     *
     */
    private void setLinkType() {
        // Keep the current link type unless the url tells otherwise
        int tempType = _linkType;

        // OK, we have an url coming in
        // We want to check what url scheme it is
        if (StringUtil.isNotEmpty(_url)) {
            // An http or https url is narrowed by _type or label. A _type of 9, 10 or 2 picks the
            // type whatever the label says. Label matching ignores case, and audio is tested
            // before video and video before image, so a label holding both "audio" and "video"
            // gives AUDIO_URL.
            if (_url.startsWith(SCHEME_HTTP) || _url.startsWith(SCHEME_HTTPS)) {
                // Check if should upgrade to audio link type
                if (_type == AUDIO_URL || (StringUtil.isNotEmpty(_label) && StringUtil.contains(_label.toLowerCase(), "audio"))) {
                    tempType = AUDIO_URL;
                } else if (_type == VIDEO_URL || (StringUtil.isNotEmpty(_label) && StringUtil.contains(_label.toLowerCase(), "video"))) {
                    tempType = VIDEO_URL;
                } else if (_type == IMAGE_URL || (StringUtil.isNotEmpty(_label) && StringUtil.contains(_label.toLowerCase(), "image"))) {
                    tempType = IMAGE_URL;
                } else {
                    tempType = WEB_URL;
                }
            } else if (_url.startsWith(SCHEME_MAIL_TO)) {
                tempType = EMAIL;
            } else if (_url.startsWith(SCHEME_TC_PHONE)) {
                tempType = PHONE;
            } else if (_url.startsWith(SCHEME_SMS)) {
                tempType = SMS;
            } else if (_url.startsWith(SCHEME_TC_DIRECTORY)) {
                tempType = DIRECTORY;
            } else if (_url.startsWith(SCHEME_TC_MAPS)) {
                tempType = MAPS;
            } else if (_url.startsWith(SCHEME_MAPS)) {
                // maps:// link should use ADDRESS type
                tempType = ADDRESS;
            } else if (_url.startsWith(SCHEME_TC_DATA)) {
                tempType = DATA_HTTP;
            } else if (_url.startsWith(SCHEME_TC_DATAS)) {
                tempType = DATA_HTTPS;
            }
        } else {
            // No url at all
            tempType = UNKNOWN;
        }

        // An unrecognized scheme keeps the previous value. If none was set this stays -1, and
        // getLinkType retries derivation on each call.
        _linkType = tempType;
    }

    /**
     * Setter for the _linkType attribute based on incoming linkType.
     * This is later used for standardizing/cleaning up link's value
     *
     * @param linkType corresponds the type of the link from original node
     */
    public void setLinkType(int linkType) {
        // Any value other than -1 is kept as is, and getLinkType will then not derive it from
        // _url.
        _linkType = linkType;
    }

    /**
     * Getter for the _linkType attribute based on _url value
     * This is later used for standardizing/cleaning up link's value
     *
     * @return  _linkTYPE      based on different url scheme
     */
    public int getLinkType() {
        // We use lazy initialization here cause
        // based on how the TCAttributes are created
        // sometimes when the class get initialized
        // we don't have the url infomration ready yet
        // this is a way of letting parser set _url then
        // let it determine automatically the link type
        if (_linkType == -1) {
            setLinkType();
        }
        return _linkType;
    }

    /**
     * Check if the current attribute is leading to one of the linked type we support
     * @return boolean   if the current attribute holds one of the linkTypes we support (true) or not (false)
     */
    public boolean isLinked() {
        // ADDRESS, PERSON, TITLE_SUBTITLE, UNKNOWN and a still underived -1 all count as not
        // linked. SCHEDULE counts as linked, though only setLinkType(int) can produce it.
        boolean valid = false;

        switch (getLinkType()) {
            case EMAIL:
            case PHONE:
            case DIRECTORY:
            case MAPS:
            case SMS:
            case WEB_URL:
            case DATA_HTTP:
            case DATA_HTTPS:
            case IMAGE_URL:
            case AUDIO_URL:
            case VIDEO_URL:
            case SCHEDULE:
                valid = true;
                break;
            default:
                // Didn't match any valid type
                break;
        }

        return valid;
    }

    /**
     * Setter for the _type attribute based on incoming attribute type.
     * @param type int      corresponds the type of the attribute from original node
     */
    public void setType(int type) {
        _type = type;
    }

    /**
     * Getter for the _type attribute based on incoming attribute type.
     * @return type int     corresponds the type of the attribute from original node
     */
    public int getType() {
        return _type;
    }

    /**
     * Add a new TCAttribute to the list of children (_children)
     * @param childAttribute
     */
    public void addChild(TCAttribute childAttribute) {
        this._children.addElement(childAttribute);
    }

    /**
     * Adds a collection of TCAttributes to _children list.
     * @param children
     */
    public void addChildren(HappyVector children) {
        // Appends to the current children and keeps the ones already held.
        this._children.addAll(children);
    }

    /**
     * Sets _children to the passed in list of TCAttributes
     * @param children
     */
    public void setChildren(HappyVector children) {
        // Replaces the contents in place, so a list obtained earlier from getChildren shows the
        // new children.
        this._children.clear();
        this._children.addAll(children);
    }

    /**
     * @return _children       the current list of children
     */
    public Vector getChildren() {
        // Returns the live list, not a copy, so changes by the caller alter this attribute's
        // children.
        return _children;
    }

    /**
     * Returns a list of all descendants, the children included, each followed by its own descendants.
     * @return _descendants       the list of the descendants
     */
    public HappyVector getDescendants() {

        // The base case for the recursion is encoded in the for loop
        HappyVector children = this._children;
        HappyVector _descendants= new HappyVector();

        // Pre-order walk: each child is followed by all of its descendants before the next child.
        // Children A (holding A1) and B give A, A1, B. Elements that are not TCAttribute are
        // skipped and enrollments are not walked. The tree must have no cycles, or the recursion
        // never ends.
        for (int i = 0; i < children.size(); i ++) {
            if (children.get(i) instanceof TCAttribute) {
                TCAttribute element = (TCAttribute) children.get(i);
                _descendants.add(element);
                Vector temp = element.getDescendants();
                if (temp.size() > 0) {
                    _descendants.addAll(element.getDescendants());
                }
            }
        }

        return _descendants;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    /////////////// The Methods Below This Point Are For Enrollment Attributes ///////////
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Add a new TCAttribute to the list of enrollments (_enrollments)
     * @param enrollment
     */
    public void addEnrollment(TCAttribute enrollment) {
        this._enrollments.addElement(enrollment);
    }

    /**
     * Sets _enrollments to the passed in list of TCAttributes
     * @param enrollments
     */
    public void setEnrollments(HappyVector enrollments) {
        this._enrollments.clear();
        this._enrollments.addAll(enrollments);
    }

    /**
     * @return _enrollments   the current list of enrollments
     */
    public Vector getEnrollments() {
        return _enrollments;
    }

    @Override
    public String toString() {
        // Falls back from value to label, then to an empty string.
        return StringUtil.isNotEmpty(_value) ? _value : StringUtil.isNotEmpty(_label) ? _label : "";
    }

}
