/*
 * Parses a flat list of PLPlace elements into PlaceOverview objects and returns them in a
 * PlaceOverviewListResponse. Each PLPlace start creates a fresh place, and its direct child
 * elements fill name, id, coordinates and open state. The place is added to the list when its
 * element closes.
 */
package com.melnofen.android.maps.data;

import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.maps.response.PlaceOverviewListResponse;

import java.util.Vector;

import org.xml.sax.Attributes;

public class PlaceOverviewListHandler extends AbstractXmlHandler {
	
	private PlaceOverview _place = null;
	private Vector<PlaceOverview> _placeList = new Vector<PlaceOverview>();
	

	@Override
	public void doStartTag(String tag, String parentTagName, Attributes attributes) {
        if (tag.equals("PLPlace"))
        	_place = new PlaceOverview();
        
		
	}

	@Override
	public void doEndTag(String tag, String parentTagName, String data) {
		
		if( parentTagName.equals("PLPlace")) {
			
			if( tag.equals("name"))
				_place.setName(data);
			else if( tag.equals("id") )
				_place.setId(data);
			else if( tag.equals("latitude"))
				_place.setLatitude(data);
			else if( tag.equals("longitude"))
				_place.setLongitude(data);
			else if( tag.equals("open") ) {
				// Only the exact text false or true sets the flag. Any other value leaves the
				// place as it was.
				if( data.compareTo("false") == 0 )
					_place.setOpen(false);
				else if( data.compareTo("true") == 0 )
					_place.setOpen(true);
			}
		
				
		}
		
		if( tag.equals("PLPlace")) {
			
			_placeList.addElement(_place);
		}	

	}

	@Override
	public Object getResult() {
		
		return new PlaceOverviewListResponse(_placeList);
	}

}
