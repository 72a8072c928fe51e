/*
 * Collects parameters in insertion order and renders them as one method element wrapped in
 * <Parms>. Non-element parameters become attributes on the opening tag, which also carries xsi and
 * xsd namespace declarations; element parameters become child elements after it. buildXml and
 * buildXmlWithBody put the caller's parms text before the method element, and buildXmlWithBody
 * also inserts webData ahead of the children, while buildXmlMixed leaves the parms text out.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class XmlParamsBuilder {

	/**
	 * Created by the first addParameter call, so at least one parameter must be added before any
	 * build method runs.
	 */
	private List<XmlParam> params;

	public XmlParamsBuilder() {
	}

	/**
	 * Names and values go into the XML as given, so they must already be valid XML names and
	 * escaped text.
	 */
	public void addParameter(String key, String value, boolean isElement) {
		if (params == null) {
			params = new ArrayList<XmlParam>();
		}

		XmlParam param = new XmlParam();
		param.isElement = isElement;
		param.setName(key);
		param.setValue(value);
		params.add(param);
	}

	public String buildXml(final String methodName, final String parms) {
		final String firstPart = "<" + methodName + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ";
		final String secondPart = "</" + methodName + ">";

		StringBuilder body = new StringBuilder();
		String result="";
		String attribute="";
		String element="";
		int length = params.size();

		if (length > 0) {

			for (int i = 0; i < params.size(); i++) {
				
			XmlParam param = params.get(i);
			
			if (!param.isElement) {
				// An attribute with an empty value is written as name="" followed by a trailing
				// space.
				attribute=param.value.length()> 0 ? " " + param.name + "=" + "\"" + param.value + "\"" : " " + param.name + "=\"\" ";
				body.append(" ");
				body.append(attribute);
			}
		}
	}
	body.append(">");


	if (params.size() > 0) {
		for (int i = 0; i < params.size(); i++) {

			XmlParam param = params.get(i);

			if (param.isElement) {
			element = "<" + param.name + ">" + param.value + "</"+ param.name + ">";
			body.append(" ");
			body.append(element);

			}
		}
	}

		// Example: method Get, parms empty, attribute id=7 and element n=x give <Parms><Get
		// xmlns:xsi=... xmlns:xsd=...   id="7"> <n>x</n></Get></Parms>.
		result = "<Parms>"+ parms + firstPart + body +  secondPart + "</Parms>";

		
		return result;
	}

	public String buildXmlWithBody(final String methodName, final String webData, final String parms) {
		final String firstPart = "<" + methodName + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ";
		final String secondPart = "</" + methodName + ">";
		
		StringBuilder body = new StringBuilder();
		String result="";
		String attribute="";
		String element="";
		int length = params.size();

		if (length > 0) {

			for (int i = 0; i < params.size(); i++) {
				
			XmlParam param = params.get(i);
			
			if (!param.isElement) {
				attribute=param.value.length()> 0 ? " " + param.name + "=" + "\"" + param.value + "\"" : " " + param.name + "=\"\" ";
				body.append(" ");
				body.append(attribute);
			}
		}
	}

	body.append(">");
	// webData goes straight after the opening tag's closing bracket, before any child elements.
	body.append(webData);

	if (params.size() > 0) {
		for (int i = 0; i < params.size(); i++) {

			XmlParam param = params.get(i);

			if (param.isElement) {
			element = "<" + param.name + ">" + param.value + "</"+ param.name + ">";
			body.append(" ");
			body.append(element);

			}
		}
	}

	result = "<Parms>"+ parms + firstPart + body +  secondPart + "</Parms>";

		
		return result;
	}

	
	public String buildXmlMixed(final String methodName, boolean useWebData) {
		final String firstPart = "<" + methodName + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ";
		final String secondPart = "</" + methodName + ">";
		
		
		String result="";
		String attribute="";
		String element="";
		String body ="";
		String restOfParams="";

		if (params.size() > 0) {

			for (int i = 0; i < params.size(); i++) {
				
				XmlParam param = params.get(i);
			
				// Attributes whose value is null are left off the opening tag.
				if (!param.isElement) 
					if (param.value != null)
				{
					attribute=param.value.length()> 0 ? " " + param.name + "=" + "\"" + param.value + "\"" : " " + param.name + "=\"\" ";
					body = body + " " + attribute;
				}
			}
	
			body = body + ">";
	
		
			for (int i = 0; i < params.size(); i++) {

				XmlParam param = params.get(i);

				if (param.value == null) {
					restOfParams = " " + param.name;
			
				}
			
				body = body + " " + restOfParams; 
			}
		
			for (int i = 0; i < params.size(); i++) {

				XmlParam param = params.get(i);

				if (param.isElement) {
			
					element = "<" + param.name + ">" + param.value + "</"+ param.name + ">";
			
					body = body + " " + element; 

				}
		
			}
		}

		result = "<Parms>"+ firstPart + body +  secondPart + "</Parms>";

		
		return result;
	}

	/**
	 * Shorthand for adding a non-element parameter.
	 */
	public void addAttribute(String name, String value) {
		addParameter(name, value, false);
	}

}
