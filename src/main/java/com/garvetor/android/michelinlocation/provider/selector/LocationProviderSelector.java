/*
 * Base class that keeps a list of available location providers and starts and stops them together.
 * It leaves to subclasses the rule for deciding which provider's fixes are valid.
 */
package com.garvetor.android.michelinlocation.provider.selector;

import android.content.Context;

import com.garvetor.android.michelinlocation.provider.LocationProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class LocationProviderSelector {

    ArrayList<LocationProvider> providers;
    Context context;

    public LocationProviderSelector(Context context) {
        this.context = context;
        providers = new ArrayList<>();
    }

    /**
     * Returns whether the provider is available, not whether it was added. An available provider
     * whose name is already present is skipped but still yields true, and an unavailable one is
     * never added.
     */
    public boolean addLocationProvider(LocationProvider locationProvider) {
        boolean providerAvailable = locationProvider.isAvailable(context);
        boolean alreadyAdded = isLocationProviderAlreadyAdded(locationProvider);

        if (providerAvailable && !alreadyAdded)
            providers.add(locationProvider);

        return providerAvailable;
    }

    private boolean isLocationProviderAlreadyAdded(LocationProvider newProviderCandidate) {
        for (LocationProvider provider : providers) {
            // Names are compared by identity, so at most one provider per name is kept and the
            // first one registered wins.
            if (provider.getName() == newProviderCandidate.getName())
                return true;
        }
        return false;
    }

    public void startLocationRequest() {
        for (LocationProvider locationProvider : getProviders()) {
            locationProvider.startLocationRequest();
        }
    }

    public void stopLocationRequest() {
        for (LocationProvider locationProvider : getProviders()) {
            locationProvider.stopLocationRequest();
        }
    }

    /**
     * @param locationName The providerName related to the same location under conditions
     * @return if the location can be considered valid
     **/
    public abstract boolean isLocationProviderValid(LocationProvider.Name locationName);

    public List<LocationProvider> getProviders() {
        return providers;
    }
}
