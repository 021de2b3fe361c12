/*
 * Stand-in for the device's geocoding service, which Robolectric lacks: without it every lookup
 * waits for a time-out and finds nothing. It knows a few places by name; any other name finds
 * nothing, as a real geocoder's empty answer. Registered in src/test/resources/robolectric.properties.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class StubGeocoder {
    static final Map<String, double[]> PLACES = new HashMap<>();

    static {
        PLACES.put("pune", new double[]{18.5204, 73.8567});
        PLACES.put("pimpri", new double[]{18.6298, 73.7997});
        PLACES.put("mumbai", new double[]{19.0760, 72.8777});
        PLACES.put("delhi", new double[]{28.7041, 77.1025});
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
        List<Address> found = new ArrayList<>();
        double[] place = PLACES.get(locationName.trim().toLowerCase(Locale.ROOT));
        if (place != null && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(place[0]);
            address.setLongitude(place[1]);
            found.add(address);
        }
        return found;
    }
}
