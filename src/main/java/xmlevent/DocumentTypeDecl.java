package xmlevent;

import java.util.List;

/** DTD part */
public interface DocumentTypeDecl extends XmlEvent {
    /** Returns the complete Document Type Declaration as a string.
     * @return String representing document type declaration
     */
    public String getDocumentTypeDeclaration();

    /**
     * Returns a List containing the entities declared in
     * this DTD.
     *
     * @return a List containing the entities that appear in the DTD.
     */
    public List getEntities();
}
