/*
 * Builds a PList tree from plist XML as a SAX handler, using a stack of open containers. Start
 * tags for plist, dict, array and key push a new container or pair. End tags pop finished
 * containers or turn scalar text into values, and addChildToParent attaches each one to whatever
 * is now on top. getResult must be called only after the whole document is parsed.
 */
package com.melnofen.android.mosaic_shared.plist;

import com.melnofen.android.core.response.AbstractXmlHandler;

import java.util.Stack;

import org.xml.sax.Attributes;

public class PlistParser extends AbstractXmlHandler {

    protected final String PLIST = "plist";
    protected final String PLIST_KEY = "key";
    protected final String PLIST_DICT = "dict";
    protected final String PLIST_ARRAY = "array";
    protected final String PLIST_INTEGER = "integer";
    protected final String PLIST_STRING = "string";
    protected final String PLIST_TRUE = "true";
    protected final String PLIST_FALSE = "false";

    /**
     * Innermost open container or pending pair is on top; after a full document only the PList
     * remains.
     */
    protected Stack<Object> _stack = null;

    public PlistParser() {
        _stack = new Stack<Object>();
    }

    @Override
    public void doStartTag(String qName, String xmlPath, Attributes attributes) {
        if (qName.equals(PLIST_KEY)) {
            // The pair stays on the stack until its value has been read; addChildToParent pops it
            // then, or doEndTag drops it when the value's tag adds nothing.
            _stack.push(new KeyValPair());
        } else if (qName.equals(PLIST)) {
            _stack.push(new PList());
        } else if (qName.equals(PLIST_DICT)) {
            _stack.push(new Dict());
        } else if (qName.equals(PLIST_ARRAY)) {
            _stack.push(new Array());
        }
    }

    @Override
    public void doEndTag(String qName, String xmlPath, String text) {
        KeyValPair keyValPair;
        Dict dict;
        Array array;
        if (qName.equals(PLIST_KEY)) {
            // The key text goes into the pair pushed by the matching start tag, which waits on the
            // stack for its value.
            keyValPair = (KeyValPair) _stack.peek();
            keyValPair.setKey(text);
        } else if (qName.equals(PLIST_DICT)) {
            // Popping first lets peek see the parent, which may be a pending KeyValPair.
            dict = (Dict) _stack.pop();
            addChildToParent(dict, _stack.peek());
        } else if (qName.equals(PLIST_ARRAY)) {
            array = (Array) _stack.pop();
            addChildToParent(array, _stack.peek());
        } else if (qName.equals(PLIST_INTEGER)) {
            // Text that is not a decimal integer, such as "3.5", throws NumberFormatException
            // here.
            addChildToParent(new Integer(text), _stack.peek());
        } else if (qName.equals(PLIST_STRING)) {
            addChildToParent(text, _stack.peek());
        } else if (qName.equals(PLIST_TRUE) || qName.equals(PLIST_FALSE)) {
            // The tag name is the value itself, so "true" gives Boolean.TRUE and "false" gives
            // Boolean.FALSE.
            addChildToParent(Boolean.valueOf(qName), _stack.peek());
        } else if (!_stack.isEmpty() && _stack.peek() instanceof KeyValPair) {
            // Any other value tag adds nothing, so its key's pair is dropped with it.
            _stack.pop();
        }
    }

    private void addChildToParent(Object child, Object parent) {
        KeyValPair keyValPair, tempKeyVal;
        Dict dict;
        Array array;
        // Inside a dict, <key>w</key><integer>4</integer> pops the pair, sets 4, and stores w→4 in
        // that dict.
        if (parent instanceof KeyValPair) {
            keyValPair = (KeyValPair) _stack.pop();
            keyValPair.setVal(child);
            tempKeyVal = keyValPair;
            parent = _stack.peek();
            if (parent instanceof Dict) {
                dict = (Dict) parent;
                dict.addValToDict(keyValPair.getKey(), keyValPair.getValue());
            } else {
                // A pair whose parent is an array or the plist is added as the KeyValPair object
                // itself, not unpacked.
                addChildToParent(tempKeyVal, parent);
            }
        } else if (parent instanceof PList) {
            PList plist = (PList) parent;
            plist.addValToPlist(child);
        } else if (parent instanceof Array) {
            array = (Array) parent;
            array.addValToArray(child);
        }
    }

    @Override
    public PList getResult() {
        // The closing plist tag pops nothing, so the root is still here; a second call throws
        // EmptyStackException.
        return (PList) _stack.pop();
    }
}
