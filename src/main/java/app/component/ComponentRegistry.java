package app.component;

import androidx.annotation.RecentlyNonNull;

import app.inject.InstanceProvider;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Looks up an InstanceProvider by Recipient subclass.
 */
public class ComponentRegistry {

    private final Map<Class<? extends Recipient>, InstanceProvider<Object>> providersByClass;


    /**
     * Pairs a Recipient class with the provider that supplies its instances.
     */
    @KeepForSdk
    static public class Registration {

        private final Class<? extends Recipient> remoteClass;
        private final InstanceProvider<Object> provider;


        @KeepForSdk
        public <RemoteT extends Recipient> Registration(@RecentlyNonNull Class<RemoteT> remoteClass, @RecentlyNonNull InstanceProvider<Object> provider) {
            this.remoteClass = remoteClass;
            this.provider = provider;
        }


        final Class<? extends Recipient> getRemoteClass() {
            return remoteClass;
        }


        final InstanceProvider<Object> getProvider() {
            return provider;
        }
    }


    @KeepForSdk
    public ComponentRegistry(@RecentlyNonNull Set<Registration> registrations) {
        providersByClass = new HashMap();

        // Registrations sharing a class overwrite one another, and the one kept depends on the
        // set's iteration order. An empty set yields an empty map.
        for (Registration registration : registrations) {
            providersByClass.put(registration.getRemoteClass(), registration.getProvider());
        }
    }


}
