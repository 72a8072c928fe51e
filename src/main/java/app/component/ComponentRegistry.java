/*
 * Builds a map from each RemoteModel subclass to the Provider registered for it, using the set of
 * Registration pairs given to the constructor. Each Registration is an immutable pair; the
 * constructor copies every pair into a HashMap once, and nothing here changes the map afterwards.
 */
package app.component;

import androidx.annotation.RecentlyNonNull;


import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.firebase.inject.Provider;
import com.google.mlkit.common.model.RemoteModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Looks up an Provider by RemoteModel subclass.
 */
public class ComponentRegistry {

    /**
     * Keyed by the exact Class object from each Registration, so a subclass and its parent get
     * separate entries.
     */
    private final Map<Class<? extends RemoteModel>, Provider<Object>> providersByClass;


    /**
     * Pairs a RemoteModel class with the provider that supplies its instances.
     */
    @KeepForSdk
    static public class Registration {

        private final Class<? extends RemoteModel> remoteClass;
        private final Provider<Object> provider;


        @KeepForSdk
        public <RemoteT extends RemoteModel> Registration(@RecentlyNonNull Class<RemoteT> remoteClass, @RecentlyNonNull Provider<Object> provider) {
            this.remoteClass = remoteClass;
            this.provider = provider;
        }


        final Class<? extends RemoteModel> getRemoteClass() {
            return remoteClass;
        }


        final Provider<Object> getProvider() {
            return provider;
        }
    }


    @KeepForSdk
    public ComponentRegistry(@RecentlyNonNull Set<Registration> registrations) {
        providersByClass = new HashMap();

        // If two registrations name the same class, HashMap.put keeps whichever the set's
        // iteration order reaches last.
        for (Registration registration : registrations) {
            providersByClass.put(registration.getRemoteClass(), registration.getProvider());
        }
    }


}
