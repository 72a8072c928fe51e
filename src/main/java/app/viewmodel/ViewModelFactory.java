package app.viewmodel;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.y_2;
import androidx.lifecycle.z_2;

public final class ViewModelFactory implements z_2.b_2 {
    private final ViewModelInitializer<?>[] initializers;

    public ViewModelFactory(ViewModelInitializer<?>... initializers) {
        this.initializers = initializers;
    }

    @Override
    public <T extends y_2> T create(Class<T> modelClass, CreationExtras extras) {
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
            if (initializer.getModelClass() == modelClass) {
                Object invoke = initializer.getInitializer().b(extras);
                if (invoke instanceof y_2) {
                    t = (T) invoke;
                } else {
                    t = null;
                }
            }
        }
        if (t != null) {
            return t;
        } else {
            throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
        }
    }

    @Override
    public y_2 create(Class modelClass) {
        return a0_2.a(this, modelClass);
    }
}
