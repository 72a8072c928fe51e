package xmlevent;

/** Reports the start of the document. */
public interface StartDocument extends XmlEvent {
    /** The character encoding specified in the encoding declaration of the XML document. */
    public String getCharacterEncodingScheme();

    /** The version of XML specified by the XML document. */
    public String getVersion();
}
