/*
 * Builds a list of campuses from SAX events. The start tags MPCampus, MPB and MPA each create a
 * fresh object, and end tags of child elements fill that object according to the active label.
 * When a container element ends, it is attached to its parent: MPA to the current MPB, MPB to the
 * current MPCampus, and MPCampus to the result list. getResult wraps that list.
 */
package com.melnofen.android.maps.data;

import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.maps.response.BuildingListResponse;

import java.util.Vector;

import org.xml.sax.Attributes;

public class BuildingListHandler extends AbstractXmlHandler {
	
	private MPB _mpb = null;
	private MPA _mpa = null;
	private MPCampus _campus = null;
	private Vector<MPCampus> _campusList = new Vector<MPCampus>();

	public void doStartTag(String localName, String activeLabel, Attributes attributes) {

		if(localName.equals("MPCampus")){
			_campus = new MPCampus();
		} else if(localName.equals("MPB")){
			_mpb = new MPB();
		} else if(localName.equals("MPA")){
			_mpa = new MPA();
		}
	}
	
	@Override
	public void doEndTag(String localName, String activeLabel, String buffer) {

		if(activeLabel.equals("MPCampus")) {
			if(localName.equals("campus")){
				_campus.setCampusNams(buffer);
			}
		}else if(activeLabel.equals("MPB")){

			if (localName.equals("n")) {
				_mpb.setName(buffer);
				
			} else if (localName.equals("id")) {
				_mpb.setID(buffer);
				
			} else if (localName.equals("lat")) {
				_mpb.setLat(buffer);
				
			} else if (localName.equals("long")) {
				_mpb.setLng(buffer);
				
			}

		}else if(activeLabel.equals("MPA")){
			if(localName.equals("c")){
				_mpa.setType(buffer);
			}
		} 

		// Attaching happens at the end tag so each object is complete when added. This requires an
		// MPB to sit inside an MPCampus and an MPA inside an MPB, since each is added to the most
		// recently started parent.
		if(localName.equals("MPCampus")){
			_campusList.addElement(_campus);
		} else if(localName.equals("MPB")){
			_campus.addBuilding(_mpb);
		}else if(localName.equals("MPA")){
			_mpb.addType(_mpa);
		}

	}

	public Object getResult() {
		return new BuildingListResponse(_campusList);
	}
	 
}
