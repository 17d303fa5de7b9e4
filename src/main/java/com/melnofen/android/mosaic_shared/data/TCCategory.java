/*
 * Holds one category node whose string fields are filled through setters, with child categories
 * appended through addChild to form a tree. BeanFactory creates empty instances for a parser to
 * fill. findCategoriesById walks that tree depth-first and returns the child list of the first
 * category whose category id matches.
 */
package com.melnofen.android.mosaic_shared.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.util.StringUtil;

import java.util.List;

/**
 * Data bean for a category and its child categories
 */
public class TCCategory {
    protected String _name;
    protected String _categoryId;
    protected String _id;
    protected String _displayName;
    protected String _badge;
    protected String _thumbnailLink = "";
    protected String _description = "";
    /**
     * Final and created with the object, so getChildren never returns null and addChild needs no
     * setup; hasChildren only tests its size.
     */
    protected final HappyVector _children = new HappyVector();
    protected boolean _hasEmptyChildrenTag;

    public static BeanFactory getFactory() {

        return new BeanFactory() {
            public Object newBean() {return new TCCategory(); }
        };

    }

    public void setName(String name) { _name = name; }
    public String getName() { return _name; }
    public void setCategoryId(String masterTCCategoryId) { _categoryId = masterTCCategoryId; }
    public String getCategoryId() { return _categoryId; }
    public void setId(String id) { _id = id; }
    public String getId() { return _id; }
    public void setDisplayName(String displayName) { _displayName = displayName; }
    public String getDisplayName() { return _displayName; }
    public void setBadge(String badge) { _badge = badge; }
    public String getBadge() { return _badge; }
    public String getThumbnailLink() { return _thumbnailLink; }
    public void setThumbnailLink(String thumbnailLink) { _thumbnailLink = thumbnailLink; }
    public String getDescription() { return _description; }
    public void setDescription(String description) { _description = description; }
    public void setHasEmptyChildrenTag(boolean hasEmptyChildrenTag) { _hasEmptyChildrenTag = hasEmptyChildrenTag; }
    public boolean hasEmptyChildrenTag() { return _hasEmptyChildrenTag; }
    
    public boolean hasChildren() { return _children.size() > 0; }
    public HappyVector getChildren() { return _children; }
    
    public void addChild(TCCategory child) { _children.addElement(child); }
    
    public String toString() { return _name; }

    /**
     * Searches in pre-order: each category is tested before its children, and siblings come later.
     * For id "b" over [a(children [b(children [c])])], a does not match, so the search recurses
     * into [b]; b matches and [c] is returned. An empty id returns the given list as it is. No
     * match anywhere returns null.
     */
    public static <E extends TCCategory> List<E> findCategoriesById(final String categoryId,
                                                                    List<E> categoryList) {
        if (!StringUtil.isEmpty(categoryId)) {
            for (E category : categoryList) {
                // The cast is unchecked, so the children are treated as E, the same type as their
                // parent.
                List<E> list = (List<E>) category.getChildren();
                // A match returns the matching category's children, even when that list is empty,
                // not the category itself.
                if (categoryId.equals(category.getCategoryId())) {
                    return list;
                } else if (list != null && list.size() > 0) {
                    List<E> childCategories = findCategoriesById(categoryId, list);
                    // Null from the recursion means this subtree had no match, so the loop goes on
                    // to the next sibling.
                    if (childCategories != null) {
                        return childCategories;
                    }
                }
            }
            return null;
        } else {
            return categoryList;
        }
    }
}
