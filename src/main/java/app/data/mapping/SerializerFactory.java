package app.data.mapping;

/**
 * Base of the serializer factories (AbstractValueMapper). jackson-databind's own SerializerFactory
 * declares abstract members that this trimmed copy's DefaultValueMapper does not write, so the copy
 * extends this plain base instead.
 */
public abstract class SerializerFactory {
}
