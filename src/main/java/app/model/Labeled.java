/*
 * Base type whose subclasses each supply a label string through getLabel.
 */
package app.model;

public abstract class Labeled {
    public abstract String getLabel();
}
