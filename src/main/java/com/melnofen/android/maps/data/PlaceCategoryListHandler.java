/*
 * Parses nested category XML into a flat list of PlaceCategory objects, returned in a
 * PlaceCategoryListResponse. A stack tracks nesting: entering a children element pushes the
 * current category and leaving it pops that category back. Each category that closes while the
 * stack is non-empty takes the top entry's id as its parent id.
 */
package com.melnofen.android.maps.data;

import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.maps.response.PlaceCategoryListResponse;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;

public class PlaceCategoryListHandler extends AbstractXmlHandler {
	
	private PlaceCategory _category = null;
	private Stack<PlaceCategory> _parentStack = new Stack<PlaceCategory>();
	private Vector<PlaceCategory> _categoryList = new Vector<PlaceCategory>();
	
	

	@Override
	public void doStartTag(String tag, String parentTagName, Attributes attributes) {
        if (tag.equals("TCCategory"))
        	_category = new PlaceCategory();
        
        if( tag.equals("children") ) {
        	_parentStack.push(_category);
        }
		
	}

	@Override
	public void doEndTag(String tag, String parentTagName, String data) {
		if( parentTagName.equals("TCCategory")) {
			
			if( tag.equals("name"))
				_category.setName(data);
			else if( tag.equals("category_id") )
				_category.setCategoryId(data);
				
			else if( tag.equals("children"))
				_category = _parentStack.pop();
		}
		
		// A nested category is added when it closes, before its parent closes, so children come
		// before their parents in the list. The parent id is read at this point, so a parent's
		// category_id must appear before its children element.
		if( tag.equals("TCCategory")) {
			
			//set the parent
			if( _parentStack.size() > 0 ) {
				_category.setParentId(_parentStack.peek().getCategoryId());
			}
			
			_categoryList.addElement(_category);
		}	

	}

	@Override
	public Object getResult() {
		
		return new PlaceCategoryListResponse(_categoryList);
	}

}
