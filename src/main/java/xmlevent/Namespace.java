package xmlevent;

/** An interface describing a namespace. This is a special type of attribute */
public interface Namespace extends Attribute {
    /** Gets the prefix associated with this namespace. */
    public String getPrefix();
}
