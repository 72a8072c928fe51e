package app.types;

import java.io.Serializable;

/**
 * Equality uses class identity, while hashCode and ordering use the class name. Two distinct
 * classes with the same name are unequal yet compare as 0. The no-arg instance has a null name, so
 * compareTo on it throws.
 */
public final class ClassKey implements Comparable<ClassKey>, Serializable {
    private int hash;
    private Class<?> rawClass;
    private String className;

    /**
     * Default constructor.
     */
    public ClassKey() {
        rawClass = null;
        className = null;
        hash = 0;
    }

    /**
     * @param o whose type to check
     * @return true if equals
     */
    @Override
    public boolean equals(final Object o) {

        // quick check first
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o.getClass() != ClassKey.class) {
            return false;
        }

        // then more through
        ClassKey other = (ClassKey) o;

        // can do a straight comparison here:
        return (other.rawClass == this.rawClass);
    }

    /**
     * A null class throws NullPointerException at getName().
     */
    public ClassKey(Class<?> _class) {
        rawClass = _class;
        className = _class.getName();
        hash = className.hashCode();
    }

    @Override
    public int compareTo(final ClassKey other) {
        return className.compareTo(other.className);
    }
    @Override
    public int hashCode()
    {
        return hash;
    }

    @Override
    public String toString()
    {
        return className;
    }
}
