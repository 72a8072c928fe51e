package app.olr.documents;

import app.core.XmlParam;

import java.util.List;

/**
 * One OLR document slot, read by DocumentDataHandler from an OLRSectionDocument element. An
 * attribute missing from the element leaves its field null: fileName is null until a document is
 * uploaded. lookups are its DocTypeLookup choices (name LookupValue, value LookupDesc).
 */
public class OlrDocument {
	public String boid;
	public String documentUploadPrompt;
	public String documentUploadPromptNoHtml;
	public String pxpOenDocGu;
	public String docType;
	public String fileName;
	public String documentId;
	public List<XmlParam> lookups;
}
