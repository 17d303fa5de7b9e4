/*
 * Holds the MPB vector it was built with and hands back that same vector, null included.
 */
package com.melnofen.android.maps.response;

import com.melnofen.android.maps.data.MPB;

import java.util.Vector;

public class BuildingLinkingResponse {
    private Vector<MPB> data = null;

    public BuildingLinkingResponse(final Vector<MPB> buildings) {
        data = buildings;
    }

    public Vector<MPB> getData() {
        return data;
    }
}
