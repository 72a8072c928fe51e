/*
 * A SAX handler that turns each PeriodTotal element into a PeriodTotal object, reading its Number
 * and Total attributes. The parser must call startDocument first, which creates a fresh list and
 * text buffer. After that, startElement makes the current object, and endElement appends it when
 * the same tag closes. Tag and attribute names match ignoring case, and character data is gathered
 * trimmed but cleared at every end tag.
 */
package app.attendance2;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PeriodTotalHandler extends DefaultHandler {
    
    private List<PeriodTotal> periodTotals;
    private PeriodTotal current;
    private StringBuilder text;
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        if(ch!=null){
            String elementVal=new String(ch, start, length);
            if(elementVal.trim().length()>0) {
                text.append(elementVal.trim());
            }
        }
    }
    
    @Override
    public void endElement(String uri, String localTagName, String qName)
            throws SAXException {
        super.endElement(uri, localTagName, qName);
        
        
        if(periodTotals != null) {
            if(localTagName.equalsIgnoreCase("PeriodTotal")) {
                periodTotals.add(current);
            }
        }
        text.setLength(0);
    }
    
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        periodTotals=new ArrayList<PeriodTotal>();
        text = new StringBuilder();
    }
    
    
    @Override
    public void startElement(String uri, String localTagName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localTagName, qName, attributes);
        int attrCount = attributes.getLength();
        if(localTagName.equalsIgnoreCase("PeriodTotal")){
            current=new PeriodTotal();
            for(int i=0;i<attrCount;i++) {
                String key=attributes.getQName(i);
                String value=attributes.getValue(i);
                if(key.equalsIgnoreCase("Number")){
                    current.setNumber(value);
                }
                else if(key.equalsIgnoreCase("Total")){
                    // A missing Total attribute leaves the empty string, which the summary
                    // adapter's totals row cannot parse as an integer.
                    current.setTotal(value) ;
                }
            }
        }
    }
    
    public List<PeriodTotal> getPeriodTotals(){
        // Null before parsing starts; each new document replaces the list rather than adding to
        // it.
        return periodTotals;
    }
    
}
