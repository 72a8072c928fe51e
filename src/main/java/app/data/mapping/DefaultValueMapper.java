/*
 * Concrete mapper over the shared serializer tables; DEFAULT is built with a null configuration,
 * which the base constructor replaces with a fresh default one.
 */
package app.data.mapping;

public class DefaultValueMapper
    extends AbstractValueMapper
{
    public final static DefaultValueMapper DEFAULT
        = new DefaultValueMapper(null);

    /*
    /**********************************************************************
    /* Life-cycle
    /**********************************************************************
     */

    /**
     * Constructor with configuration settings.
     */
    protected DefaultValueMapper(s2.SerializerFactoryConfig cfg)
    {
        super(cfg);
    }
}
