/*
 * Builds one ReunParentInfoData from an XML reply through SAX callbacks. startDocument creates the
 * result, startElement opens lists and builds records from their attributes, and endElement hands
 * finished lists to the result. Four collections are filled: parents, emergency contacts with
 * their phone lists, relationship codes and pickup reasons; an RT_ERROR element can also supply an
 * error message. The list and record being built are kept in fields, so each list element must
 * open before its records, and a Contact's PhoneList must open before its Phone entries. A list
 * whose wrapper element never closes is never passed to the result.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.XmlParam;

import com.fendanix.AdminVUE.ParentInformation.ParentInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReunParentInfoHandler extends DefaultHandler 
{
	/**
	 * Result object. A new one is created at every startDocument, so each parse yields a fresh
	 * one.
	 */
	private ReunParentInfoData reunParentInfoData;
	/**
	 * Parent list being filled. It is created when ParentInfoRecords starts, and its reference is
	 * passed to the result when that element ends.
	 */
	private List<ParentInfo> parentInfoDataList;
	private ParentInfo parentInfo;
	
	/**
	 * Emergency contacts collected so far. A Contact is appended only when its end tag arrives.
	 */
	private List<ReunEmergencyContact> emegencyContactList;
	/**
	 * Contact currently open. The PhoneList end tag attaches its phones to this object, so phones
	 * belong to the most recently started Contact.
	 */
	private ReunEmergencyContact emegencyContact;
	
	/**
	 * Phones of the current contact. The list is recreated for each PhoneList element.
	 */
	private List<ReunEmergencyContactPhone> emegencyContactPhoneList;
	private ReunEmergencyContactPhone emegencyContactPhone;
	
	private List<ReunRelationshipXML> relationshipXMLList;
	private ReunRelationshipXML relationshipXML;
	
	/**
	 * Pickup reasons held as name/value pairs. A Code attribute becomes the name and a Name
	 * attribute becomes the value.
	 */
	private List<XmlParam> pickupReasonList;
	private XmlParam pickupReason;
	
	public ReunParentInfoHandler()
	{

	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{	
		super.endElement(uri, localName, qName);
		
		// End list
		if(localName.equalsIgnoreCase("ParentInfoRecords"))
		{
			// Only the list reference is handed over here. Each record was already appended when
			// its start tag arrived.
			reunParentInfoData.setParentInfoDataList(parentInfoDataList);
		}
		
		// End Phone list, assign to Contact
		if(localName.equalsIgnoreCase("PhoneList"))
		{
			// Precondition: a Contact must be open, because emegencyContact is created only at a
			// Contact start tag.
			emegencyContact.setPhoneList(emegencyContactPhoneList);
		}
		
		// End Contact
		if(localName.equalsIgnoreCase("Contact"))
		{
			// Adding the contact here rather than at its start tag means it is listed only after
			// any PhoneList inside it has been attached.
			emegencyContactList.add(emegencyContact);
		}
		
		// End list
		if(localName.equalsIgnoreCase("EmergencyInfoRecords"))
		{
			// The contacts reach the result only when this wrapper closes. If the reply lacks it,
			// the result never receives an emergency list.
			reunParentInfoData.setEmegencyContactList(emegencyContactList);
		}
		
		// End relationship list
		if(localName.equalsIgnoreCase("RelationshipLists"))
		{
			// Same rule as the other wrappers: the relationship list is published only when
			// RelationshipLists closes.
			reunParentInfoData.setRelationshipXMLList(relationshipXMLList);
		}
		
		// End pickup reason list
		if(localName.equalsIgnoreCase("PickupResonLists"))
		{
			// The tag is matched as spelled here, ignoring case. A differently spelled wrapper
			// would leave the pickup reasons unset.
			reunParentInfoData.setPickupReasonList(pickupReasonList);
		}
	}

	@Override
	public void startDocument() throws SAXException 
	{
		super.startDocument();
		// Created before any element callback, so every setter called later has an object to write
		// to.
		reunParentInfoData = new ReunParentInfoData();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		super.startElement(uri, localName, qName, attributes);
		// Read once and reused by every attribute loop below.
		int totalAttributes = attributes.getLength();
		
		// An error reply carries its text in the ERROR_MESSAGE attribute. The text is stored and
		// parsing carries on with any other elements.
		if(localName.equalsIgnoreCase("RT_ERROR"))
		{
			for (int i=0; i<totalAttributes; i++)
			{
				String attributeName = attributes.getQName(i);
				String attributeValue = attributes.getValue(i);
				
				// Message
				if(attributeName.equalsIgnoreCase("ERROR_MESSAGE"))
				{
					reunParentInfoData.setErrorMessage(attributeValue);
				}
			}
		}
		
		// Begin list
		if(localName.equalsIgnoreCase("ParentInfoRecords"))
		{
			// ParentInfoRecords must open before its ParentInfoRecord elements, because each
			// record is added to this list as soon as it starts.
			parentInfoDataList = new ArrayList<ParentInfo>();
		}
		
		// Begin record
		if(localName.equalsIgnoreCase("ParentInfoRecord"))
		{
			// All attributes arrive with the start tag, so the record is complete by the time it
			// is appended at the end of this block.
			parentInfo = new ParentInfo();
			
			for (int i=0; i < totalAttributes; i++)
			{
				String attributeName = attributes.getQName(i);
				String attributeValue = attributes.getValue(i);
				
				// Attribute names are compared ignoring case. Any name not listed in this chain is
				// ignored, leaving that property at whatever ParentInfo starts with.
				if(attributeName.equalsIgnoreCase("ParentGU"))
				{
					parentInfo.setParentGu(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("RelationType"))
				{
					parentInfo.setRelationType(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("ParentName"))
				{
					parentInfo.setParentName(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Email"))
				{
					parentInfo.setEmail(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("PrimaryPhoneExt"))
				{
					parentInfo.setPrimaryPhoneExt(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("PrimaryPhoneType"))
				{
					parentInfo.setPrimaryPhoneType(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("PrimaryPhone"))
				{
					parentInfo.setPrimaryPhone(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("PhoneNumberWithExt"))
				{
					parentInfo.setPhoneNumberWithExt(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("ParentVUE"))
				{
					// Several attributes are stored through setters with different names. The list
					// adapter reads them back through the matching getters, so a change here must
					// be mirrored there.
					parentInfo.setStudentName(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("EnrollingParent"))
				{
					parentInfo.setStudentGu(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("FinancialResp"))
				{
					parentInfo.setParentRole(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Photo"))
				{
					// The adapter decodes getPhoneNumber() as Base64 image data, so this value is
					// the avatar.
					parentInfo.setPhoneNumber(attributeValue);
				}
				//----------------------------------------
				else if(attributeName.equalsIgnoreCase("EmgParentChkinGU"))
				{
					// The adapter treats a non-empty getParentLabel() as meaning the parent has
					// checked in, so this GU controls whether the check-in details are shown.
					parentInfo.setParentLabel(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("EmgContactCheckInGU"))
				{
					parentInfo.setPhoneLabel(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("CheckInReunificationLocGU"))
				{
					parentInfo.setPhotoType(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("CheckInOn"))
				{
					// The adapter shows this value after "Checked in: " by reading getPhotoUrl().
					parentInfo.setPhotoUrl(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("CheckInNote"))
				{
					parentInfo.setNameLabel(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("StationName"))
				{
					// The adapter shows this value after "Station: " by reading getImageLabel().
					parentInfo.setImageLabel(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("ReleaseTo"))
				{
					// Only the text true, in any case, yields true: "TRUE" gives true, while "1"
					// or "yes" give false. The adapter counts this flag, read as isSelected, as
					// permission to check the student out.
					if(attributeValue.equalsIgnoreCase("true"))
					{
						parentInfo.setSelected(true);
					}
					else
					{
						parentInfo.setSelected(false);
					}
				}
				//----------------------------------------
				else if(attributeName.equalsIgnoreCase("ContactAllowed"))
				{
					// Same true-only rule as above. ContactAllowed is a second flag the adapter
					// accepts as permission for checkout.
					if(attributeValue.equalsIgnoreCase("true"))
					{
						parentInfo.setContactAllowed(true);
					}
					else
					{
						parentInfo.setContactAllowed(false);
					}
				}
				else if(attributeName.equalsIgnoreCase("EducationalRights"))
				{
					// EducationalRights is the third flag the adapter accepts as permission for
					// checkout.
					if(attributeValue.equalsIgnoreCase("true"))
					{
						parentInfo.setEducationalRights(true);
					}
					else
					{
						parentInfo.setEducationalRights(false);
					}
				}
				else if(attributeName.equalsIgnoreCase("HasCustody"))
				{
					if(attributeValue.equalsIgnoreCase("true"))
					{
						parentInfo.setHasCustody(true);
					}
					else
					{
						parentInfo.setHasCustody(false);
					}
				}
				else if(attributeName.equalsIgnoreCase("MailingsAllowed"))
				{
					if(attributeValue.equalsIgnoreCase("true"))
					{
						parentInfo.setMailingsAllowed(true);
					}
					else
					{
						parentInfo.setMailingsAllowed(false);
					}
				}
				else if(attributeName.equalsIgnoreCase("Deceased"))
				{
					if(attributeValue.equalsIgnoreCase("true"))
					{
						parentInfo.setDeceased(true);
					}
					else
					{
						parentInfo.setDeceased(false);
					}
				}
				else if(attributeName.equalsIgnoreCase("PrimaryPhoneContact"))
				{
					if(attributeValue.equalsIgnoreCase("true"))
					{
						parentInfo.setPrimaryPhoneContact(true);
					}
					else
					{
						parentInfo.setPrimaryPhoneContact(false);
					}
				}
				else if(attributeName.equalsIgnoreCase("PrimaryPhoneListed"))
				{
					if(attributeValue.equalsIgnoreCase("true"))
					{
						parentInfo.setPrimaryPhoneListed(true);
					}
					else
					{
						parentInfo.setPrimaryPhoneListed(false);
					}
				}
				else if(attributeName.equalsIgnoreCase("LivesWith"))
				{
					if(attributeValue.equalsIgnoreCase("true"))
					{
						parentInfo.setLivesWith(true);
					}
					else
					{
						parentInfo.setLivesWith(false);
					}
				}
			}
			// The record is appended even when no attribute matched, which gives a ParentInfo left
			// at its initial values.
			parentInfoDataList.add(parentInfo);
		}
		
		// *****************************************************************************************
		
		// Begin emegency list
		if(localName.equalsIgnoreCase("EmergencyInfoRecords"))
		{
			// This list must exist before the first Contact end tag, because that end tag adds the
			// contact to it.
			emegencyContactList = new ArrayList<ReunEmergencyContact>();
		}
		
		// Begin contact object
		if(localName.equalsIgnoreCase("Contact"))
		{
			// This replaces the previous contact reference. The earlier contact is already in the
			// list if its end tag was seen.
			emegencyContact = new ReunEmergencyContact();
				
			for (int i=0; i<totalAttributes; i++)
			{
				String attributeName = attributes.getQName(i);
				String attributeValue = attributes.getValue(i);
				
				// The adapter compares this GU with the GU of the person who picked the student
				// up.
				if(attributeName.equalsIgnoreCase("StuEmgContactGU"))
				{
					emegencyContact.setStuEmgContactGU(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Relationship"))
				{
					emegencyContact.setRelationship(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Name"))
				{
					emegencyContact.setName(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Comment"))
				{
					emegencyContact.setComment(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Email"))
				{
					emegencyContact.setEmail(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Homeaddress"))
				{
					emegencyContact.setHomeaddress(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Homecityzip"))
				{
					emegencyContact.setHomecityzip(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("ContactOrder"))
				{
					emegencyContact.setContactOrder(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("ReleaseTo"))
				{
					// For emergency contacts, ReleaseTo alone decides whether the adapter allows
					// them to check the student out.
					if(attributeValue.equalsIgnoreCase("true"))
					{
						emegencyContact.setReleaseTo(true);
					}
					else
					{
						emegencyContact.setReleaseTo(false);
					}
				}
			}
		}
		
		// Begin phone list
		if(localName.equalsIgnoreCase("PhoneList"))
		{
			// A fresh list is created for each PhoneList, so phones never carry over from one
			// contact to the next.
			emegencyContactPhoneList = new ArrayList<ReunEmergencyContactPhone>();
		}
		
		// Begin phone record
		if(localName.equalsIgnoreCase("Phone"))
		{
			// Precondition: a PhoneList has already started, because the phone is added to that
			// list straight away.
			emegencyContactPhone = new ReunEmergencyContactPhone();
			
			for (int i=0; i<totalAttributes; i++)
			{
				String attributeName = attributes.getQName(i);
				String attributeValue = attributes.getValue(i);
				
				if(attributeName.equalsIgnoreCase("Number"))
				{
					emegencyContactPhone.setNumber(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Type"))
				{
					emegencyContactPhone.setType(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Extension"))
				{
					emegencyContactPhone.setExtension(attributeValue);
				}
			}
			emegencyContactPhoneList.add(emegencyContactPhone);
		}
		
		// *****************************************************************************************
		
		// Begin list
		if(localName.equalsIgnoreCase("RelationshipLists"))
		{
			// Opens the list that RelationshipListXML entries append to.
			relationshipXMLList = new ArrayList<ReunRelationshipXML>();
		}
				
		// Begin relationship object
		if(localName.equalsIgnoreCase("RelationshipListXML"))
		{
			// Each entry is filled from its Code and Name attributes and appended at once, because
			// nothing inside it needs to be attached later.
			relationshipXML = new ReunRelationshipXML();
					
			for (int i=0; i<totalAttributes; i++)
			{
				String attributeName = attributes.getQName(i);
				String attributeValue = attributes.getValue(i);
				
				if(attributeName.equalsIgnoreCase("Code"))
				{
					relationshipXML.setCode(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Name"))
				{
					relationshipXML.setName(attributeValue);
				}
			}
			relationshipXMLList.add(relationshipXML);
		}
		
		// *****************************************************************************************
		
		// Begin list
		if(localName.equalsIgnoreCase("PickupResonLists"))
		{
			pickupReasonList = new ArrayList<XmlParam>();
		}
						
		// Begin pickup reason object
		if(localName.equalsIgnoreCase("PickUpReasonListXML"))
		{
			// For example, Code="A" Name="B" yields an XmlParam whose name is A and whose value is
			// B.
			pickupReason = new XmlParam();
							
			for (int i=0; i<totalAttributes; i++)
			{
				String attributeName = attributes.getQName(i);
				String attributeValue = attributes.getValue(i);
				
				if(attributeName.equalsIgnoreCase("Code"))
				{
					pickupReason.setName(attributeValue);
				}
				else if(attributeName.equalsIgnoreCase("Name"))
				{
					pickupReason.setValue(attributeValue);
				}
			}
			pickupReasonList.add(pickupReason);
		}
	}
	
	/**
	 * Returns null before the first startDocument. Otherwise it returns the object from the latest
	 * parse, with each list set only if its wrapper's end tag was seen.
	 */
	public ReunParentInfoData getData()
    {
		return reunParentInfoData;
    }
}
