/*
 * Builds a tree of TCCategory beans from tag callbacks and hands back the top-level ones wrapped
 * in a TCCategoryResponse. doStartTag creates a bean from the injected factory and pushes it on a
 * stack each time a TCCategory opens. doEndTag writes field text into the bean on top of the
 * stack. When a TCCategory closes, doEndTag pops it into its parent's children or, when no
 * enclosing category is left, into the result list. getResult wraps only the top-level categories
 * that have already closed, so calling it mid-parse gives a partial list.
 */
package com.melnofen.android.mosaic_shared.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.mosaic_shared.data.TCCategory;

import java.util.Stack;

import org.xml.sax.Attributes;

public class TCCategoryResponseHandler extends AbstractXmlHandler implements IErrorResponseHandler
{
    /**
     * Categories whose start tag has been seen but not their end tag. The top is the one receiving
     * fields, and each entry is the parent of the one above it.
     */
    private Stack _parentStack = new Stack();
    /**
     * Set by any children start tag and cleared when a category opens or closes, so it does not
     * carry over into a category that follows.
     */
    private boolean _hasEmptyChildrenTag = false;
    /**
     * Top-level categories in document order. A category is added only when it closes with no
     * enclosing category left on the stack.
     */
    private HappyVector _response = new HappyVector();
    /**
     * Must produce TCCategory instances, because doStartTag casts whatever newBean returns.
     */
    private BeanFactory _categoryFactory;

    public TCCategoryResponseHandler(BeanFactory categoryFactory)
    {
        _categoryFactory = categoryFactory;
    }

    public void doStartTag(String tag, String key, Attributes attributes)
    {
        // Start tags other than TCCategory and children are ignored. Field values are taken only
        // at end tags.
        if(tag.equals("TCCategory"))
        {
            TCCategory curCategory = (TCCategory)_categoryFactory.newBean();
            curCategory.setHasEmptyChildrenTag(false);
            _parentStack.push(curCategory);
            _hasEmptyChildrenTag = false;
        } else
            if("children".equals(tag))
                _hasEmptyChildrenTag = true;
    }

    public void doEndTag(String tag, String key, String value)
    {
        // Field tags are applied only when key is TCCategory. Other keys never touch the current
        // bean.
        if(key.equals("TCCategory"))
        {
            TCCategory child = (TCCategory)_parentStack.peek();
            // Rewritten on every end tag while key is TCCategory, so the last such end tag decides
            // the bean's final flag.
            child.setHasEmptyChildrenTag(_hasEmptyChildrenTag);
            if(tag.equals("name"))
                child.setName(value);
            else
                if(tag.equals("category_id"))
                    child.setCategoryId(value);
                else
                    if(tag.equals("id"))
                        child.setId(value);
                    else
                        if(tag.equals("display_name"))
                            child.setDisplayName(value);
                        else
                            if(tag.equals("badge"))
                                child.setBadge(value);
        }
        // Two or more open categories means the closing one is nested. For example, stack [A, B]
        // on closing B pops B, adds it to A's children and leaves [A].
        if(tag.equals("TCCategory") && _parentStack.size() >= 2)
        {
            TCCategory child = (TCCategory)_parentStack.pop();
            TCCategory parent = (TCCategory)_parentStack.peek();
            parent.getChildren().addElement(child);
            _hasEmptyChildrenTag = false;
        } else
        if(tag.equals("TCCategory") && _parentStack.size() == 1)
        {
            // A single open category is top-level, so it goes to the result instead of to a
            // parent.
            TCCategory parent = (TCCategory)_parentStack.pop();
            _response.addElement(parent);
            _hasEmptyChildrenTag = false;
        }
    }

    public Object getResult()
    {
        return new TCCategoryResponse(_response);
    }

    public ResponseErrorEvent getErrorEvent(Object request, Throwable e)
    {
        return new TCCategoryResponse.Error(request, e);
    }
}
