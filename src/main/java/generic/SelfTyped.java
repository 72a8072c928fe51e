/*
 * Empty marker interface whose type parameter is bounded recursively by itself.
 */
package generic;

public interface SelfTyped<T extends SelfTyped<T>> {}
