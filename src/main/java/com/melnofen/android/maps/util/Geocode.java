/*
 * Converts latitude and longitude to float pixel positions on a map image: getXValue scales
 * longitude linearly from a reference point, and getYValue uses the Mercator form ln((1+sin
 * φ)/(1−sin φ)), measured up from the map's bottom latitude.
 */
package com.melnofen.android.maps.util;

public class Geocode {
		
	

	public static double deg2rad(double deg) {
		return (deg/180.0 * Math.PI);
	}
	

	public static float getYValue(double latitude, double rFactor, double bottomOfMapLat, double mapHeight) {
		 double radBtm = deg2rad(bottomOfMapLat);
		 double radPixel = deg2rad(latitude);
		              
		 double sinRadBtm = Math.sin(radBtm);
		 double sinRadPixel = Math.sin(radPixel);
		              
		 double convHtBtm = rFactor * Math.log((1+sinRadBtm)/(1-sinRadBtm)); 
		 double convHtPixel = rFactor * Math.log((1+sinRadPixel)/(1-sinRadPixel)); 
		              
		 double myTotHt = Math.abs(convHtPixel - convHtBtm);// converted mytotHt
		              
		 // A point at bottomOfMapLat gives myTotHt 0 and so y = mapHeight. At ±90° the ratio
		 // divides by zero and the log becomes infinite.
		 double myYcoord = mapHeight - myTotHt;
		              
		 return (float) myYcoord;

	}
	

 	public static float getXValue(double longitude, double long1, double xFactor, double x1) {
		              
		 double longDiff= longitude - long1; 
		 double xDiff = longDiff * xFactor;
		 return (float) (x1 + xDiff);
	}
 	


}
