/*
 * Builds LibrarySearchOption beans from XML in which each value element holds label and context
 * children. The value start tag creates a fresh bean from the factory, the child end tags fill it
 * and the value end tag appends it, so the bean exists before its children close.
 */
package com.melnofen.android.library.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.library.data.LibrarySearchOption;

import org.xml.sax.Attributes;

/**
 * Handles a list of library search options
 * 
 *
 */
public class LibrarySearchOptionResponseHandler extends AbstractXmlHandler implements IErrorResponseHandler {
    
    private static final String   VALUE = "value";
    private static final String   LABEL = "label";
    private static final String   CONTEXT = "context";
    private final BeanFactory     _librarySearchOptionFactory;
    private LibrarySearchOption   _librarySearchOption;
    private final HappyVector     _librarySearchOptions = new HappyVector();
    
    public LibrarySearchOptionResponseHandler(BeanFactory librarySearchOptionsFactory) {
        _librarySearchOptionFactory = librarySearchOptionsFactory;
    }
    
    @Override
    public void doStartTag(String elementName, String parentElementName, Attributes attributes) {
        if (elementName.equals(VALUE)) {
            _librarySearchOption = (LibrarySearchOption) _librarySearchOptionFactory.newBean();
        }
    }
    
    @Override
    public void doEndTag(String elementName, String parentElementName, String elementText) {
        // Only children whose direct parent is value are read; other elements, and children other
        // than label and context, are ignored. A value with neither child still adds one option
        // with its fields unset.
        if (parentElementName.equals(VALUE)) {
            if (elementName.equals(LABEL)) {
                _librarySearchOption.setLabel(elementText);
            } else if (elementName.equals(CONTEXT)) {
                _librarySearchOption.setContext(elementText);
            }
          
        }
        else if (elementName.equals(VALUE)) {
            _librarySearchOptions.add(_librarySearchOption);
        }
    }
    
    @Override
    public Object getResult() {
        // Holds every option gathered, in document order; the list is empty if the response had no
        // value elements.
        return new LibrarySearchOptionResponse(_librarySearchOptions);
    }
    
    @Override
    public ResponseErrorEvent getErrorEvent(Object request, Throwable t) {
        return new LibrarySearchOptionResponse.Error(request, t);
    }
}
