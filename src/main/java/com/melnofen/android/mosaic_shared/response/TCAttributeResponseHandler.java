/*
 * Builds a list of TCAttributeGroup objects from TCAttribute XML as SAX-style start and end tag
 * callbacks arrive. doStartTag opens groups and attributes, and pushes an open attribute onto a
 * stack when another attribute starts inside it. doEndTag fills the current attribute or group
 * from child elements and decides where finished attributes and groups go. The two flags record
 * whether the innermost open element is an attribute or a group. getResult adds any pending group
 * before wrapping the list in a TCAttributeResponse, and new beans come from the two factories
 * passed to the constructor.
 */
package com.melnofen.android.mosaic_shared.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.core.util.NumberUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;

import java.util.Stack;

import org.xml.sax.Attributes;

public class TCAttributeResponseHandler extends AbstractXmlHandler implements IErrorResponseHandler {

    /**
     * True from a TCAttribute start until its end, and cleared as soon as a nested child ends;
     * doEndTag uses it to tell a leaf's end from a parent's end.
     */
    protected boolean _inAttribute = false;
    protected boolean _inAttributeGroup = false;
    /**
     * Open ancestor TCAttributes: one is pushed when an attribute starts inside another and popped
     * when that ancestor ends.
     */
    protected Stack _parentAttributes = new Stack();
    protected TCAttribute _currentAttribute;
    protected TCAttributeGroup _currentGroup;
    protected HappyVector _attributeGroups = new HappyVector();

    protected BeanFactory _attributeFactory, _attributeGroupFactory;

    public TCAttributeResponseHandler(BeanFactory attrFactory, BeanFactory groupFactory) {
        super();
        _attributeFactory = attrFactory;
        _attributeGroupFactory = groupFactory;
    }

    @Override
    public void doStartTag(String localName, String uri, Attributes attributes) {
        // Starting a group clears _inAttribute, and starting an attribute clears
        // _inAttributeGroup. As a result, a group name or label is applied only when it appears
        // before the group's first TCAttribute.
        if( localName.equals("TCAttributeGroup") ) {
            _inAttributeGroup = true;
            _inAttribute = false;
            _currentGroup = (TCAttributeGroup)_attributeGroupFactory.newBean();
            return;
        }

        if( localName.equals("TCAttribute")) {
            if(_inAttribute) {
                _parentAttributes.push(_currentAttribute);
            }

            _currentAttribute = (TCAttribute)_attributeFactory.newBean();
            _inAttribute = true;
            _inAttributeGroup = false;
            return;
        }
    }

    /**
     * Handles nested TCAttributes. When a parent attribute ends, it is popped off the stack
     * and all of the current group attributes are flushed to a newly created group. Then, if
     * there is still a parent attribute on the stack, the popped attribute is added to its
     * children; otherwise the group is added to the result.
     */
    @Override
    public void doEndTag(String localName, String URL, String finalText) {
        if("TCAttributeGroup".equals(localName)) {
            _inAttributeGroup = false;
            if (_currentGroup != null) {
                _attributeGroups.addElement(_currentGroup);
            }
            _currentGroup = null;
        }
        else if("TCAttribute".equals(localName)) {
            // On a leaf's end, the attribute joins the current group, which is created if there is
            // none, unless its value, label and url are all empty.
            if(_inAttribute) {
                _inAttribute = false;
                if( _currentGroup == null ) {
                    _currentGroup = (TCAttributeGroup)_attributeGroupFactory.newBean();
                }

                // skip blank attributes
                if( StringUtil.isEmpty(_currentAttribute.getValue())
                        && StringUtil.isEmpty(_currentAttribute.getLabel())
                        && StringUtil.isEmpty(_currentAttribute.getUrl()))
                {
                    ;
                }
                else
                {
                    _currentGroup.addAttribute(_currentAttribute);
                }
            }
            else if (_parentAttributes.size() > 0) {
                // This branch handles a parent's end, since its nested children already cleared
                // _inAttribute. Example: for A containing B, B's end adds B to a group. A's end
                // then pops A and copies that group into a new one named after A's label. With the
                // stack now empty, the new group is appended to the result.
                TCAttribute currentParentAttribute = (TCAttribute)_parentAttributes.pop();
                if (currentParentAttribute.getType() != TCAttribute.ATTRIBUTETYPE_GROUP) {
                    Logr.warn("A TCAttribute that had children TCAttributes was not marked as a ATTRIBUTETYPE_GROUP - seems to indicate a mistake in api response");
                }

                if (_currentGroup != null) {
                    TCAttributeGroup newGroup = (TCAttributeGroup)_attributeGroupFactory.newBean();
                    newGroup.addAttributes(_currentGroup.getAttributes());
                    if (!StringUtil.isEmpty(currentParentAttribute.getLabel())) {
                        newGroup.setName(currentParentAttribute.getLabel());
                    } else {
                        newGroup.setName(_currentGroup.getName());
                    }

                    _currentGroup = newGroup;
                }

                // While an ancestor is still open, the popped attribute becomes its child and the
                // current group stays pending.
                if (_parentAttributes.size() > 0) {
                    TCAttribute parentAttribute = (TCAttribute)_parentAttributes.peek();
                    parentAttribute.addChild(currentParentAttribute);
                }
                else {
                    _attributeGroups.addElement(_currentGroup);
                    _currentGroup = null;
                }
            }
            else {
                Logr.warn("In end tag of TCAttribute without any way to handle it??");
            }
        }
        else if ("name".equals(localName)) {
            if (_inAttributeGroup) {
                _currentGroup.setName(finalText);
            } else {
                Logr.warn("Found name element in response XML but not in a TCAttributeGroup; not sure what to do with it");
            }
        }
        else if ("value".equals(localName)) {
            // value, URL and type write to _currentAttribute with no flag check.
            _currentAttribute.setValue(finalText);
        }
        else if ("label".equals(localName)) {
            if (_inAttributeGroup) {
                _currentGroup.setName(finalText);
            }
            else if (_inAttribute) {
                _currentAttribute.setLabel(finalText);
            } else {
                Logr.warn("Found label element in response XML but not in either a TCAttribute or a TCAttributeGroup; not sure what to do with it");
            }
        }
        else if ("URL".toLowerCase().equals(localName.toLowerCase())) {
            _currentAttribute.setUrl(finalText);
        }
        else if ("type".equals(localName)) {
            _currentAttribute.setType(NumberUtil.parseInt(finalText));
        }
        else {
            Logr.warn("Unhandled TCAttribute element: " + localName);
        }
    }

    @Override
    public Object getResult() {
        // Only a pending group with attributes is added; an empty one is dropped.
        if( _currentGroup != null && _currentGroup.getAttributes().size() > 0) {
            _attributeGroups.add(_currentGroup);
            _currentGroup = null;
        }
        return new TCAttributeResponse(_attributeGroups);
    }

    @Override
    public ResponseErrorEvent getErrorEvent(Object requestObj, Throwable excptn) {
        return new TCAttributeResponse.Error(requestObj, excptn);
    }

}
