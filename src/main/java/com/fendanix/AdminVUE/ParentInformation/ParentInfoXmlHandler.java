/*
 * Parses a parent-information XML reply with SAX into a list of parent records. Each
 * ParentInfoRecord element, matched by local name without regard to case, becomes one record built
 * entirely from its attributes; element text and other elements are ignored. startDocument creates
 * a fresh list, so getParents returns null before any parse and the latest parse's list
 * afterwards. The public context must be set before parsing, because embedded photos are saved
 * through it.
 */
package com.fendanix.AdminVUE.ParentInformation;

import app.core.AppUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParentInfoXmlHandler extends DefaultHandler {
	private List<ParentInfo> parents;
	private ParentInfo currentParent;
	int elementDepth = 0;
	public Context context;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		parents = new ArrayList<ParentInfo>();
	}
	
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr) throws SAXException {
		super.startElement(namespaceURI, localName, qName, attr);
		
		int attrCount = attr.getLength();
		if (localName.equalsIgnoreCase("ParentInfoRecord")) {
			currentParent = new ParentInfo();
			// Attributes are matched by qualified name, ignoring case. Unknown names are skipped,
			// and if a name repeats, the last value wins.
			for (int i = 0; i < attrCount; i++) {
				String aname = attr.getQName(i);
				String avalue = attr.getValue(i);
				
				if (aname.equalsIgnoreCase("ParentGU")) {
					currentParent.setParentGu(avalue);
				} else if (aname.equalsIgnoreCase("RelationType")) {
					currentParent.setRelationType(avalue);
				} else if (aname.equalsIgnoreCase("ContactAllowed")) {
					// Only the text true, in any case, sets the flag. Any other value, including
					// empty, clears it.
					if (avalue.equalsIgnoreCase("true")) {
						currentParent.setContactAllowed(true);
					} else {
						currentParent.setContactAllowed(false);
					}
				} else if (aname.equalsIgnoreCase("EducationalRights")) {
					if (avalue.equalsIgnoreCase("true")) {
						currentParent.setEducationalRights(true);
					} else {
						currentParent.setEducationalRights(false);
					}
				} else if (aname.equalsIgnoreCase("HasCustody")) {
					if (avalue.equalsIgnoreCase("true")) {
						currentParent.setHasCustody(true);
					} else {
						currentParent.setHasCustody(false);
					}
				} else if (aname.equalsIgnoreCase("MailingsAllowed")) {
					if (avalue.equalsIgnoreCase("true")) {
						currentParent.setMailingsAllowed(true);
					} else {
						currentParent.setMailingsAllowed(false);
					}
				} else if (aname.equalsIgnoreCase("ParentName")) {
					currentParent.setParentName(avalue);
				} else if (aname.equalsIgnoreCase("Deceased")) {
					if (avalue.equalsIgnoreCase("true")) {
						currentParent.setDeceased(true);
					} else {
						currentParent.setDeceased(false);
					}	
				} else if (aname.equalsIgnoreCase("Email")) {		
					currentParent.setEmail(avalue);					
				} else if (aname.equalsIgnoreCase("PrimaryPhoneContact")) {
					if (avalue.equalsIgnoreCase("true")) {
						currentParent.setPrimaryPhoneContact(true);
					} else {
						currentParent.setPrimaryPhoneContact(false);
					}						
				} else if (aname.equalsIgnoreCase("PrimaryPhoneExt")) {			
					currentParent.setPrimaryPhoneExt(avalue);
				} else if (aname.equalsIgnoreCase("PrimaryPhoneListed")) {
					if (avalue.equalsIgnoreCase("true")) {
						currentParent.setPrimaryPhoneListed(true);
					} else {
						currentParent.setPrimaryPhoneListed(false);
					}						
				} else if (aname.equalsIgnoreCase("PrimaryPhoneType")) {			
					currentParent.setPrimaryPhoneType(avalue);					
				} else if (aname.equalsIgnoreCase("PrimaryPhone")) {			
					currentParent.setPrimaryPhone(avalue);
				} else if (aname.equalsIgnoreCase("PhoneNumberWithExt")) {			
					currentParent.setPhoneNumberWithExt(avalue);		
		
				} else if (aname.equalsIgnoreCase("Photo")) {
					// The parent id is read at this point, so it names the file only if ParentGU
					// came earlier in the element. If Photo comes first, the id is still the empty
					// default.
					if (avalue.length() > 0) {
						boolean saveResult = AppUtils.saveBase64Image(avalue, currentParent.getParentGu(), context);
						// On success the file name becomes the parent id plus .png. A failed save
						// or an empty Photo value leaves it empty, so the list shows the
						// placeholder.
						if (saveResult) {
							currentParent.photoFileName = currentParent.getParentGu() + ".png";
						} else {
							currentParent.photoFileName = "";
						}
					} else {
						currentParent.photoFileName = "";
					}
				} else if (aname.equalsIgnoreCase("LivesWith")) {
					if (avalue.equalsIgnoreCase("true")) {
						currentParent.setLivesWith(true);
					} else {
						currentParent.setLivesWith(false);
					}									
				}
			}
			// Records are added once all their attributes are read, in document order. None are
			// merged, so duplicate ParentGU values produce duplicate rows.
			parents.add(currentParent);			
		}
	}

	public List<ParentInfo> getParents() {
		return parents;
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
	}
}
