package com.melnofen.android.mosaic_shared.data;

/**
 * A REST URL Base Object
 * Intended use should be calling this with a name then base uri. Example:
 * BaseURL base = new BaseURL("test", "test.com")
 */
public class BaseURL {

    /**
     * A unique name representation of a Base URL
     */
    private String _urlName = "";
    /**
     * The base url represents the root or base url of a REST url.
     *
     * test.com/api/crumbs/blah, test.com is the base.
     */
    private String _url = "";

    /**
     * @param urlName The unique description of this url
     * @param url The base of the URL
     */
    public BaseURL(String urlName, String url){
        this._urlName = urlName;
        this._url = url;
    }

    /**
     * Sets the internal reference to the url name.
     *
     * @param urlName The identifier of the base url.
     */
    public void setURLName(String urlName){ this._urlName = urlName; }

    /**
     * Returns the name of the base url.
     * @return
     */
    public String getURLName(){ return this._urlName; }

    /**
     * Sets the base url.
     * @param url
     */
    public void setURL(String url){ this._url = url; }

    /**
     * Gets the base url.
     * @return
     */
    public String getURL(){ return this._url; }
}
