/*
 * Turns SAX callbacks into simpler per-element hooks: doStartTag gets each element name with its
 * parent's name, and doEndTag gets the element's trimmed text with its parent's name. An error or
 * mobileresponse element whose status or code attribute is not OK switches the handler into error
 * mode. After that the hooks stop, and each closing element's text is kept as the error detail.
 * Two stacks hold the open element names and each open element's text buffer, so text is gathered
 * per element.
 */
package com.melnofen.android.core.response;

import com.melnofen.android.core.util.StringUtil;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractXmlHandler extends DefaultHandler implements IResponseHandler
{
    private final Stack _elementStack = new Stack();
    private final Stack _elementTextStack = new Stack();
    private int _checksum;

    protected String _errorCode;
    protected StringBuilder _currentElementText = new StringBuilder();

    private String _errorDetail;
    protected boolean _isError = false;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
    {
        String name = getElementName(localName, qName);

        if (name.equals("error") || name.equals("mobileresponse"))
        {
            setErrorCode(attributes);
        }

        if (!_isError)
        {
            // The parent name is peeked before pushing, so the root element gets an empty string.
            doStartTag(name, _elementStack.empty() ? "" : (String)_elementStack.peek(), attributes);

            // The parent's buffer is saved and a fresh one started, so for <a>x<b>y</b>z</a> b
            // receives "y" and a receives "xz".
            _elementTextStack.push(_currentElementText);
            _currentElementText = new StringBuilder();
            _elementStack.push(name);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // This can be called several times per element, and each chunk is appended. Entities left
        // after SAX decoding are decoded once more. &amp; is replaced last, so "&amp;lt;" becomes
        // "&lt;", not "<".
        StringBuilder textValue = new StringBuilder(new String(ch, start, length));

        StringUtil.replace(textValue,"&lt;","<");
        StringUtil.replace(textValue,"&gt;",">");
        StringUtil.replace(textValue, "&amp;", "&");
        StringUtil.replace(textValue, "&apos;", "'");
        StringUtil.replace(textValue, "&quot;", "\"");

        _currentElementText.append(textValue);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException
    {
        String currentElementTextString = _currentElementText.toString().trim();

        if (_isError)
        {
            // Each element closing in error mode overwrites the detail, so the last one closed
            // wins.
            _errorDetail = currentElementTextString;
        }
        else
        {
            // Popping first makes the peek below return the parent rather than the element itself.
            _elementStack.pop();
            String name = getElementName(localName, qName);
            doEndTag(name, _elementStack.empty() ? "" : (String)_elementStack.peek(), currentElementTextString);
        }

        if (!_elementTextStack.empty())
        {
            _currentElementText = (StringBuilder)_elementTextStack.pop();
        }
        else
        {
            _currentElementText = new StringBuilder();
        }
    }

    private static String getElementName(String localName, String qName)
    {
        // When qName is empty the local name is used instead; either one is trimmed before
        // matching.
        return qName.equals("") ? localName.trim() : qName.trim();
    }

    public abstract void doStartTag(String tagName, String parentTagName, Attributes attributes);
    public abstract void doEndTag(String tagName, String parentTagName, String currentElementText);

    public boolean handlesXml()
    {
        return true;
    }

    @Override
    public abstract Object getResult();

    @Override
    public boolean isError()
    {
        return _isError;
    }

    @Override
    public String getErrorCode()
    {
        // Example: code NOT_ALLOWED with a detail containing "API is not enabled" is reported as
        // API_DISABLED; any other pair returns the stored code unchanged.
        if ("NOT_ALLOWED".equals(_errorCode) && _errorDetail != null && _errorDetail.indexOf("API is not enabled") >= 0)
        {
            return "API_DISABLED";
        }
        else
        {
            return _errorCode;
        }
    }

    @Override
    public String getErrorDetail()
    {
        return _errorDetail;
    }

    protected void setErrorCode(Attributes attributes)
    {
        // The status attribute takes precedence over code; if both are missing or the value is
        // exactly "OK", the error state is untouched, and nothing here clears an earlier error.
        String errorCode = attributes.getValue("status");

        if (errorCode == null)
        {
            errorCode = attributes.getValue("code");
        }

        if (errorCode != null && !errorCode.equals("OK"))
        {
            _isError = true;
            _errorCode = errorCode;
        }
    }

    @Override
    public void setChecksum(int checksum)
    {
        _checksum = checksum;
    }

    @Override
    public int getChecksum()
    {
        return _checksum;
    }
}
