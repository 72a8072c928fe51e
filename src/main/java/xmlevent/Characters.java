package xmlevent;

/** Reports character data */
public interface Characters extends XmlEvent {
    /** gets the character data of the Characters event */
    public String getData();
}
