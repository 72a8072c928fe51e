/*
 * Builds view models by matching the requested class against initializers fixed at construction.
 * The two-argument create runs each initializer registered for that class with the given extras
 * and returns the result, while the one-argument create defers to the interface default.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.ViewModelInitializer;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    private final ViewModelInitializer<?>[] initializers;

    public ViewModelFactory(ViewModelInitializer<?>... initializers) {
        this.initializers = initializers;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        ViewModelInitializer<?>[] initializerArray = this.initializers;
        int length = initializerArray.length;
        T t = null;
        int i = 0;
        // Every initializer is checked; the last one registered for the class wins.
        while (true) {
            if (i >= length) {
                break;
            }
            ViewModelInitializer<?> initializer = initializerArray[i];
            i++;
            // Classes are compared by identity, so a subclass of a registered class does not
            // match.
            if (initializer.getClazz$lifecycle_viewmodel_release() == modelClass) {
                // Each matching initializer is invoked, so earlier matches still run even though
                // their results are replaced.
                Object invoke = initializer.getInitializer$lifecycle_viewmodel_release().invoke(extras);
                // A result that is not a ViewModel resets t to null, discarding any earlier match.
                if (invoke instanceof ViewModel) {
                    t = (T) invoke;
                } else {
                    t = null;
                }
            }
        }
        if (t != null) {
            return t;
        } else {
            // Reached when nothing matches or the last match yields no ViewModel.
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
    }

    @Override
    public ViewModel create(Class modelClass) {
        return ViewModelProvider.Factory.super.create(modelClass);
    }
}
