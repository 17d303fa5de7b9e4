/*
 * Holds one place category (name, id, parent id) with its child categories, and builds the
 * category tree from a flat list. A caller fills a vector of categories that carry parent ids,
 * then hookUpChildren links each one under its parent by matching ids, and findPlaceCategory looks
 * one up by id. Only the three strings pass through a Parcel. Children are not written, so a
 * category read back from a parcel has an empty child list.
 */
package com.melnofen.android.maps.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.Vector;

public class PlaceCategory implements Parcelable {

    private String _name = "";
    private String _categoryId = "";
    private String _parentId = "";
    /**
     * Starts as an empty vector. setChildren swaps in the caller's vector itself, so later
     * addChild calls write into that same vector.
     */
    private Vector<PlaceCategory> _children = new Vector<PlaceCategory>();

    public void setName(String val) {
        _name = val;
    }

    public String getName() {
        return _name;
    }

    public void setCategoryId(String val) {
        _categoryId = val;
    }

    public String getCategoryId() {
        return _categoryId;
    }

    public void setParentId(String val) {
        _parentId = val;
    }

    public String getParentId() {
        return _parentId;
    }

    public void addChild(PlaceCategory val) {
        _children.add(val);
    }

    public void setChildren(Vector<PlaceCategory> val) {
        _children = val;
    }

    public Vector<PlaceCategory> getChildren() {
        return _children;
    }

    // Parcelable implementation
    public static final Parcelable.Creator<PlaceCategory> CREATOR =
            new Parcelable.Creator<PlaceCategory>() {
                @Override
                public PlaceCategory createFromParcel(Parcel in) {
                    return new PlaceCategory(in);
                }

                @Override
                public PlaceCategory[] newArray(int size) {
                    return new PlaceCategory[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, id, parent id must match the indexes the Parcel constructor reads back.
        dest.writeStringArray(new String[]{_name,
                _categoryId, _parentId});

    }

    public PlaceCategory(Parcel in) {
        // Sized 3 to match the array writeToParcel writes, because readStringArray fills a
        // caller-supplied array of the written length.
        String[] data = new String[3];

        in.readStringArray(data);
        _name = data[0];
        _categoryId = data[1];
        _parentId = data[2];

    }

    public PlaceCategory() {

    }

    public static PlaceCategory findPlaceCategory(Vector<PlaceCategory> categories,
                                                  String categoryId) {
        PlaceCategory ret = null;
        // Linear scan that returns the first category whose id equals categoryId exactly, or null
        // when none does. A null categoryId throws from compareTo.
        Iterator i = categories.iterator();
        while (i.hasNext()) {
            PlaceCategory cat = (PlaceCategory) i.next();
            if (cat._categoryId.compareTo(categoryId) == 0) {
                // found the category
                ret = cat;
                break;
            }
        }
        return ret;
    }

    /**
     * For each category, finds the first list entry whose id equals its parent id and appends the
     * category to that entry's children. For example, an entry with parent id "10" goes under the
     * entry with id "10". Categories with no match stay unlinked, and the same vector is returned.
     * Children are appended, so a second call on the same objects adds each child again.
     */
    static public Vector<PlaceCategory> hookUpChildren(Vector<PlaceCategory> placeCategories) {
        for (int ix = 0; ix < placeCategories.size(); ix++) {
            PlaceCategory cat1 = placeCategories.get(ix);
            for (int ix2 = 0; ix2 < placeCategories.size(); ix2++) {
                PlaceCategory cat2 = placeCategories.get(ix2);
                if (cat1.getParentId().compareTo(cat2.getCategoryId()) == 0) {
                    cat2.addChild(cat1);
                    break;

                }
            }
        }

        return placeCategories;
    }
}
