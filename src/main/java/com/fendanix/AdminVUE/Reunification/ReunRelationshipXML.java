/*
 * Holds one relationship choice as a code and a display name, filled from RelationshipListXML
 * attributes during parsing.
 */
package com.fendanix.AdminVUE.Reunification;

public class ReunRelationshipXML 
{
	private String Code;
	private String Name;
	
	public String getCode() 
	{
		return Code;
	}

	public String getName() 
	{
		return Name;
	}

	public void setCode(String code) 
	{
		Code = code;
	}

	public void setName(String name) 
	{
		Name = name;
	}
}
