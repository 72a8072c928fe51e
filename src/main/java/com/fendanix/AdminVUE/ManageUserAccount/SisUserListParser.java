/*
 * SAX handler that builds a list of SisUser objects from a response. It creates one object per
 * SISUser element and fills its fields from the element's attributes. Text content and end tags
 * are ignored, so all data must come from attributes.
 */
package com.fendanix.AdminVUE.ManageUserAccount;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SisUserListParser extends DefaultHandler
{

	List<SisUser> users;
	
	@SuppressWarnings("unused")
	public Context context = null;
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
	    // The list is recreated at each document start. getUsers returns null until a parse has
	    // begun.
	    users = new ArrayList<SisUser>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		super.startElement(uri, localName, qName, attributes);
		
		int count = attributes.getLength();
		
		// Element names are matched on localName, ignoring case; elements with any other name are
		// skipped entirely.
		if(localName.equalsIgnoreCase("SISUser"))
		{
			SisUser u = new SisUser();
			for (int i = 0; i < count; i++) 
			{
				// Attributes are matched by qualified name, ignoring case. Unknown attributes are
				// ignored, and missing ones leave the SisUser field at its default.
				String aLocalName = attributes.getQName(i);
				String aLocalValue = attributes.getValue(i);
			
				if (aLocalName.equalsIgnoreCase("FormattedName")) 
				{
					u.formattedName = aLocalValue;
				} 
				else if (aLocalName.equalsIgnoreCase("LastName")) 
				{
					u.lastName = aLocalValue;
				} 
				else if (aLocalName.equalsIgnoreCase("FirstName")) 
				{
					u.firstName = aLocalValue;
				} 
				else if (aLocalName.equalsIgnoreCase("Email")) 
				{
					u.email = aLocalValue;
				} 
				else if (aLocalName.equalsIgnoreCase("UserGU")) 
				{
					u.userGu = aLocalValue;
				} 
				else if (aLocalName.equalsIgnoreCase("UserType")) 
				{
					u.userType = aLocalValue;
				} 
				else if (aLocalName.equalsIgnoreCase("LoginName")) 
				{
					u.loginName = aLocalValue;
				}
				else if (aLocalName.equalsIgnoreCase("Disabled")) 
				{
					u.disabled = aLocalValue;
				}
				else if (aLocalName.equalsIgnoreCase("Gender")) 
				{
					u.gender = aLocalValue;
				}
				else if (aLocalName.equalsIgnoreCase("JobTitle")) 
				{
					u.jobTitle = aLocalValue;
				}

			
			}// for loop ends
		
			// A SISUser element with no matching attributes still adds a user.
			users.add(u);
		
		} 		// if ends - SISUser

		
	}

	
	public List<SisUser> getUsers()
	{
		return users;
	}

	
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}

	
}
