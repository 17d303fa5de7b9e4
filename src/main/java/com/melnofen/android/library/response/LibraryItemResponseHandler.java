/*
 * Parses an XML search result into library items plus paging figures. Only doEndTag does work:
 * each closing element stores its text in a per-item field or list, or in one of the paging
 * fields. A closing LBItem element turns the fields gathered so far into a LibraryItem from the
 * factory, appends it and resets the fields. getResult wraps the paging figures and items in a
 * LibraryItemResponse, and getErrorEvent wraps failures in its Error type.
 */
package com.melnofen.android.library.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.core.util.NumberUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.library.data.LibraryItem;

import org.xml.sax.Attributes;

/**
 * Handles a list of library items for the library search
 * 
 *
 */
public class LibraryItemResponseHandler extends AbstractXmlHandler implements IErrorResponseHandler {
    
    /**
     * Makes one bean per LBItem; the result is cast to LibraryItem, so the factory must produce
     * that type or a subclass.
     */
    private BeanFactory         _libraryItemFactory;
    /**
     * Paging figures are matched by element name only and are never reset between items, so if one
     * appears twice the last value wins.
     */
    private int                 _startIndex;
    private int                 _totalResults;
    private int                 _pageSize;
    private boolean             _hasMorePages;
    /**
     * Fields for the item being read stay null until their element closes and return to null after
     * each LBItem, so an item missing a field gets null rather than the previous item's value.
     */
    private String              _title;
    private String              _isbn;
    private String              _type;
    private String              _itemId;
    private String              _description;
    private String              _statementOfResponsibility;
    private String              _availableString;
    private String              _imageUrl;
    private String              _imageUrlLarge;
    private HappyVector         _authors       = new HappyVector();
    private HappyVector         _editions      = new HappyVector();
    private HappyVector         _imprints      = new HappyVector();
    /**
     * Finished items in the order their LBItem elements closed; nothing resets this, so reusing
     * the handler would keep earlier items.
     */
    private HappyVector         _searchItems   = new HappyVector();
    
    public LibraryItemResponseHandler(BeanFactory factory) {
        _libraryItemFactory = factory;
    }
    
    /**
     * The lists are replaced with new vectors rather than cleared, so vectors already passed to
     * the finished item's setAll are not changed by later elements.
     */
    private void flushOut() {
        _title = null;
        _isbn = null;
        _type = null;
        _itemId = null;
        _statementOfResponsibility = null;
        _availableString = null;
        _imageUrl = null;
        _imageUrlLarge = null;
        _description = null;
        _authors = new HappyVector();
        _editions = new HappyVector();
        _imprints = new HappyVector();
    }
    
    /**
     * All values come from element text at the end tag, so start tags need no handling.
     */
    @Override
    public void doStartTag(String elementName, String parentElementName, Attributes attributes) {
    }
    
    @Override
    public void doEndTag(String elementName, String parentElementName, String elementText) {
        // Names are matched regardless of parent, so a title or author outside any LBItem is held
        // and attached to the next item that closes.
        if ("title".equals(elementName)) {
            _title = elementText;
        }
        else if ("isbn".equals(elementName)) {
            _isbn = elementText;
        }
        else if ("type".equals(elementName)) {
            _type = elementText;
        }
        else if ("item_id".equals(elementName)) {
            _itemId = elementText;
        }
        else if ("description".equals(elementName)) {
            _description = elementText;
        }
        else if ("statementOfResponsibility".equals(elementName)) {
            _statementOfResponsibility = elementText;
        }
        else if ("availableString".equals(elementName)) {
            _availableString = elementText;
        }
        else if ("image_url".equals(elementName)) {
            _imageUrl = elementText;
        }
        else if ("image_url_large".equals(elementName)) {
            _imageUrlLarge = elementText;
        }
        else if ("author".equals(elementName)) {
            _authors.addElement(elementText);
        }
        else if ("edition".equals(elementName)) {
            _editions.addElement(elementText);
        }
        else if ("imprint".equals(elementName)) {
            _imprints.addElement(elementText);
        }
        else if ("start_index".equals(elementName)) {
            _startIndex = NumberUtil.parseInt(elementText);
        }
        else if ("total_results".equals(elementName)) {
            _totalResults = NumberUtil.parseInt(elementText);
        }
        else if ("page_size".equals(elementName)) {
            _pageSize = NumberUtil.parseInt(elementText);
        }
        else if ("has_more_pages".equals(elementName)) {
            _hasMorePages = StringUtil.parseBoolean(elementText);
        }
        // Example: three LBItem elements yield three items, each built from the elements that
        // closed since the previous LBItem.
        if ("LBItem".equals(elementName)) {
            LibraryItem item = (LibraryItem) _libraryItemFactory.newBean();
            item.setAll(_title, _isbn, _type, _itemId, _statementOfResponsibility, _availableString, _imageUrl, _imageUrlLarge,
                    _authors, _editions, _imprints, _description);
            _searchItems.addElement(item);
            flushOut();
        }
    }
    
    /**
     * Gets the result of LibraryItem
     */
    @Override
    public Object getResult() {
        // Paging values are whatever the last matching elements set, or 0 and false when those
        // elements are absent.
        return new LibraryItemResponse(_startIndex, _totalResults, _pageSize, _hasMorePages, _searchItems);
    }
    
    @Override
    public ResponseErrorEvent getErrorEvent(Object request, Throwable throwable) {
        return new LibraryItemResponse.Error(request, throwable);
    }
}
