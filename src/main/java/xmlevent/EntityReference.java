package xmlevent;

/** Reports a reference to an internal entity */
public interface EntityReference extends XmlEvent {
    /**
     * Returns the name of the entity this reference event points to.
     */
    public String getName();
}
