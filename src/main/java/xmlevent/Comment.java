package xmlevent;

/** Reports that a comment was parsed */
public interface Comment extends XmlEvent {
    /** get the text for this event */
    public String getText();
}
