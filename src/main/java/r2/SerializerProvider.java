package r2;

/**
 * Base of the serializer providers (app.data.mapping.AbstractBinding). jackson-databind's own
 * SerializerProvider declares abstract members that this trimmed copy's BindingImpl does not write,
 * so the copy extends this plain base instead.
 */
public abstract class SerializerProvider {
    protected SerializerProvider() {
    }
}
