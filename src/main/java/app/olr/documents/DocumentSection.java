/*
 * Groups a section's documents under its header label and header attributes.
 */
package app.olr.documents;

import java.util.List;

public class DocumentSection {
	public String headerLabel;
	public String headerBoid;
	public String headerLabelProperty;
	public boolean hasDocuments;
	public List<OlrDocument> documents;
}
