/*
 * Empty serializable base over SerializerProvider with a protected constructor; BindingImpl is a
 * nested final concrete subclass adding nothing.
 */
package app.data.mapping;

import java.io.Serializable;

import r2.SerializerProvider;

/**
 * Serializable abstract binding*/
public abstract class AbstractBinding extends SerializerProvider implements Serializable
{
    protected AbstractBinding() {
	}

    /** Basic trivial implementation */
    public final static class BindingImpl extends AbstractBinding
    {
    }
}
