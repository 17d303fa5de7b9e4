package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;

import java.util.Hashtable;

/**
 * MapCustomMapResponse
 * <p/>
 * Response from a custom map call
 *
 */

public class MapCustomMapResponse extends RequestorResponse
{
    /**
     * Both collections are the handler's own. The vector keeps every map in document order, while
     * the table keeps only the last map for each name.
     */
    private HappyVector                 _mpMaps;
    private Hashtable<String,MapConfig> _campusMap;

    public MapCustomMapResponse (HappyVector mpMaps, Hashtable<String,MapConfig> campusMap) {
        _mpMaps = mpMaps;
        _campusMap = campusMap;
    }


    /**
     * Get custom map for a given campus name.
     *
     * @param customMapName the campus name
     * @return the campus's map configuration, null if not found
     */
    public MapConfig getMapConfig (String customMapName)
    {
        // An unknown name returns null. A null name throws NullPointerException, because
        // Hashtable.get rejects null keys.
        return((_campusMap != null) ? _campusMap.get(customMapName) : null);
    }


    /**
     * Get the array of values read from the response.
     *
     * @return HappyVector of MapConfig objects
     */
    public HappyVector getPllistResult ()
    {
        return _mpMaps;
    }


    /**
     * Error
     * <p/>
     * Error response information from a custom map call.
     */
    public static class Error extends ResponseErrorEvent
    {
        public Error (Object request, Throwable t) {
            super(request, t);
        }
    }
}
