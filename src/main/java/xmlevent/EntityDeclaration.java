package xmlevent;

/** Reports an entity declaration */
public interface EntityDeclaration extends XmlEvent {
    /** Returns the name of this entity declaration, (the name of the entity) */
    public String getName();

    /** Returns the notation name of the entity */
    public String getNotationName();
}
