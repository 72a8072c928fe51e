/*
 * A SAX handler that turns a schedule XML response into a list of ClassItem objects, one per
 * Course element, each carrying the Mark elements nested inside it. startDocument resets the
 * course list, text buffer and error message, so one instance can be reused across parses.
 * startElement creates a course from its attributes, attaches marks while inCourse is true, and
 * records the message from an RT_ERROR element. endElement closes the course and adds it to the
 * list, which getCourses returns after the parse.
 */
package gradebook2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScheduleXmlHandler extends DefaultHandler
{
    // ===========================================================
    // Fields
    // ===========================================================

    List<ClassItem> courses = new ArrayList<ClassItem>();

    /**
     * Created in startDocument, so characters and endElement rely on a parse having started.
     */
    private StringBuilder textBuilder;
    public Context context = null;

    String errorMessage;
    boolean inCourse;
    ClassItem currentCourse;
    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException 
    {    
        super.characters(ch, start, length);
        if(ch != null) 
        {         
            // Each chunk is trimmed and whitespace-only chunks are dropped; the collected text is
            // cleared at every end tag.
            String theString = new String(ch, start, length);            
            if (theString.trim().length() > 0) 
            { 
                textBuilder.append(theString.trim());
            }                         
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException 
    {        
        super.endElement(uri, localName, qName);
        
        if (localName.equalsIgnoreCase("Course"))
        {        	
        	inCourse = false;
        	// The course is added when its end tag arrives, so the list follows document order.
        	courses.add(currentCourse);
        }

        textBuilder.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException 
    {
    	courses = new ArrayList<ClassItem>();
    	
        super.startDocument();                             
        textBuilder = new StringBuilder();
        
       
        errorMessage = "";
    }

    @Override
    public void endDocument() throws SAXException 
    {      
    }

    @Override
    public void startElement(String uri, String localName, String qName,  Attributes attributes) throws SAXException 
    {
        super.startElement(uri, localName, qName, attributes);       
        int i,count;
        count = attributes.getLength();
        
        // Attributes are matched by qualified name, ignoring case, so 'period' and 'PERIOD' both
        // set period.
        if (localName.equalsIgnoreCase("Course"))
        {        	
        	inCourse = true;
        	currentCourse = new ClassItem();
        	// marks starts empty for each course so the Mark elements inside it can be appended.
        	currentCourse.marks = new ArrayList<MarkInfo>();
        	String aName;        	
      
        	for(i=0;i<count;i++)
        	{
       		 
        		aName = attributes.getQName(i);               
                String valueString = attributes.getValue(i);                            
                // Period is tested apart from the Title/Room/Staff/StaffEMail chain; since the
                // names differ, each attribute still sets at most one field.
                if(aName.equalsIgnoreCase("Period")) 
                {
                	currentCourse.period =valueString;
                }
                if(aName.equalsIgnoreCase("Title")) 
                {
                	currentCourse.title = valueString;
                }
                else if(aName.equalsIgnoreCase("Room")) 
                {
                	currentCourse.room = valueString;              	
                }
                else if(aName.equalsIgnoreCase("Staff")) 
                {
                	currentCourse.staff = valueString;              	
                }
                else if(aName.equalsIgnoreCase("StaffEMail")) 
                {
                	currentCourse.staffEmail = valueString;              	
                }
        	}   
        	
        }
        
        if (localName.equalsIgnoreCase("Mark"))
        {
           // A Mark is kept only while a course is open; marks outside a Course element are
           // dropped.
           if (currentCourse!=null)
           {
        	   if (inCourse)
        	   {        		   
        		   MarkInfo markInfo = new MarkInfo();

               	   String aName;        	
             
               	   for(i=0;i<count;i++)
               	   {
              		 
               		   aName = attributes.getQName(i);               
                       String valueString = attributes.getValue(i);                            
                       if(aName.equalsIgnoreCase("MarkName")) 
                       {
                       	    markInfo.markName =valueString;
                       }
                       if(aName.equalsIgnoreCase("CalculatedScoreString")) 
                       {
               	           markInfo.scoreString =valueString;
                       }
                       else if(aName.equalsIgnoreCase("CalculatedScoreRaw")) 
                       {
                    	   markInfo.scoreRaw = valueString;              	
                       }
               	 }   
               	 
               	 currentCourse.marks.add(markInfo);
        	   }
           }
        }
        
        // errorMessage is overwritten for each RT_ERROR element, so the last one in the document
        // wins.
        if(localName.equalsIgnoreCase("RT_ERROR")) 
        {
          int n;
          n = attributes.getLength();
          for (i = 0; i < n; i++)
          {
              String aName,valueString;
              aName = attributes.getQName(i) ;
              valueString = attributes.getValue(i);
             
              if(aName.equalsIgnoreCase("ERROR_MESSAGE")) 
              {
                  errorMessage = valueString;              	
              }
          }
        }        
    }
    
    /**
     * Returns the handler's own list, not a copy, so callers share it with the handler.
     */
    public List<ClassItem> getCourses()
    {
    	return courses;
    }
}
