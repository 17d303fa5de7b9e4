/*
 * Holds one grade as Gson binds it from the JSON keys given in the annotations. The date stays as
 * text and is turned into a Calendar only when asked, so comparators can sort grades by it.
 */
package nl.fendefen.android.json;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Cijfer {
	 
	@SerializedName("beoordeling")
	private String beoordeling;
	@SerializedName("datum")
	private String datum;
	@SerializedName("ishoogste")
	private Number ishoogste;
	@SerializedName("islaatste")
	private Number islaatste;

	public String getBeoordeling() {
		return beoordeling;
	}

	public void setBeoordeling(String beoordeling) {
		this.beoordeling = beoordeling;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(String datum) {
		this.datum = datum;
	}

	public Number getIshoogste() {
		return ishoogste;
	}

	public void setIshoogste(Number ishoogste) {
		this.ishoogste = ishoogste;
	}

	public Number getIslaatste() {
		return islaatste;
	}

	public void setIslaatste(Number islaatste) {
		this.islaatste = islaatste;
	}

	public Calendar getCalendar() {
		Calendar cal;
		try {
			cal = Calendar.getInstance();
			// The pattern expects text such as 2014-03-07. The calendar is set to the start of
			// that day in the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			cal.setTime(sdf.parse(datum));
		} catch (Exception e) {
			// A null or unparsable date gives null instead of an exception.
			cal = null;
		}
		return cal;
	}

}
