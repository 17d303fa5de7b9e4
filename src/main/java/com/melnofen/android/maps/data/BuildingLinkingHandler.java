package com.melnofen.android.maps.data;

import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.maps.response.BuildingLinkingResponse;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Collects each MPBuilding element into a list that is returned wrapped in a
 * BuildingLinkingResponse.
 */
public class BuildingLinkingHandler extends AbstractXmlHandler {
	
	private MPB _mpb = null;
	private Vector<MPB> _buildingsList = new Vector<MPB>();

	public void doStartTag(String localName, String activeLabel, Attributes attributes) {
		
		// Set up the building object when we find an MPBuilding element
		if(localName.equals("MPBuilding")){
			_mpb = new MPB();	
		}

	}
	
	@Override
	public void doEndTag(String localName, String activeLabel, String buffer) {

		// Set the fields on the content item we are working on based on the element name we were passed.
		if(activeLabel.equals("MPBuilding")) {
			// Child values are applied only while the active label is MPBuilding; the same names
			// under other elements are ignored.
			if (localName.equals("name")) {
				_mpb.setName(buffer);

			} else
			if (localName.equals("id")) {
				_mpb.setID(buffer);

			} else if (localName.equals("lat")) {
				_mpb.setLat(buffer);

			} else if (localName.equals("long")) {
				_mpb.setLng(buffer);
			}
		}

		// Add the finished building to the list
		if (localName.equals("MPBuilding")) {
			// Each MPBuilding start tag creates a new _mpb, so the entries added here stay
			// distinct.
			_buildingsList.addElement(_mpb);
		}
	}
	
	public Object getResult() {
		return new BuildingLinkingResponse(_buildingsList);
	}
	 
}
