package xmlevent;

/** Reports the end of the document */
public interface EndDocument extends XmlEvent {
}
