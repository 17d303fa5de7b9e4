/*
 * Turns a JSON value that is either an array of grades or a single grade object into a list.
 * Callers always get a List<Cijfer>, whichever shape arrived.
 */
package nl.fendefen.android.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CijferTypeAdapter implements JsonDeserializer<List<Cijfer>>{
	 @Override
	  public List<Cijfer> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) {
	    List<Cijfer> vals = new ArrayList<Cijfer>();
	    if (json.isJsonArray()) {
	      for (JsonElement e : json.getAsJsonArray()) {
	        vals.add((Cijfer) ctx.deserialize(e, Cijfer.class));
	      }
	    } else if (json.isJsonObject()) {
	      // A lone object becomes a one-element list.
	      vals.add((Cijfer) ctx.deserialize(json, Cijfer.class));
	    } else {
	      // Any other JSON value, such as a string or number, ends deserialization with an
	      // unchecked exception.
	      throw new RuntimeException("Unexpected JSON type: " + json.getClass());
	    }
	    return vals;
	  } 
}
