// Host stand-in under Robolectric for Google Play services on the device; registered for every run in robolectric.properties.
package com.dalrivio.taqseedFree;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services on the device, registered for every run in
 * robolectric.properties: Robolectric has no Play services app, so the served library would report
 * them missing. This one reports them present.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
