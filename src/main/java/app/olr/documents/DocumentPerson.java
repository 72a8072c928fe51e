/*
 * Holds one student or the family entry parsed by DocumentDataHandler, with its document sections.
 */
package app.olr.documents;

import java.util.List;

public class DocumentPerson {
    public int personId;
    public String personGu;
    public String personName;
    public String photoFile;
    public String moduleDisplayName;
    public List<DocumentSection> sections;

}
