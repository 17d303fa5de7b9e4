/*
 * Holds a vector of MPCampus results given at construction; the getter returns that same
 * reference, null included.
 */
package com.melnofen.android.maps.response;

import com.melnofen.android.maps.data.MPCampus;

import java.util.Vector;

public class BuildingListResponse {
    private Vector<MPCampus> response = null;

    public BuildingListResponse(final Vector<MPCampus> sd_response) {
        response = sd_response;
    }

    public Vector<MPCampus> getResponse() {
        return response;
    }
}
