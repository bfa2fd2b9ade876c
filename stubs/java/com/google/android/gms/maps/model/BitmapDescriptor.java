// Stand-in for Google Maps' BitmapDescriptor: the image of a marker, as a drawable resource or the default pin in a hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** Stand-in: the hue of a default pin, NaN for a resource image. */
    public float getHue() {
        return hue;
    }
}
