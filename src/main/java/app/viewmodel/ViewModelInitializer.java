/*
 * Pairs a model class with an initializer typed l_2 over CreationExtras and T; the constructor
 * casts away the wildcard bounds without a check so getInitializer returns the exact type
 * l_2<CreationExtras, T>.
 */
package app.viewmodel;

import androidx.lifecycle.y_2;

import j6.l_2;

public final class ViewModelInitializer<T extends y_2> {

    private final l_2<CreationExtras, T> initializer;
    private final Class<T> modelClass;

    public ViewModelInitializer(Class<T> clazz, l_2<? super CreationExtras, ? extends T> initializer) {
        this.modelClass = clazz;
        this.initializer = (l_2<CreationExtras, T>) (l_2) initializer;
    }

    public final Class<T> getModelClass() {
        return this.modelClass;
    }

    public final l_2<CreationExtras, T> getInitializer() {
        return this.initializer;
    }
}
