/*
 * Stand-in for the Google Maps Android API, which can't be had here: only the members that the app
 * calls. It keeps markers, camera and info window; it draws no map.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The Maps API's BitmapDescriptor has no such getter.
     */
    public int getResourceId() {
        return resourceId;
    }
}
