/*
 * Serializable holder of one TypeFactory, readable by subclasses.
 */
package app.types;

import java.io.Serializable;

public class FactoryRef
    implements Serializable
{
    protected final TypeFactory factory;

    public FactoryRef(TypeFactory typeRef) {
        factory = typeRef;
    }
}
