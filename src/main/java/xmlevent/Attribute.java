package xmlevent;

import javax.xml.namespace.QName;

/** Related to an occurrence of an attribute: &lt;foo bar='A'/&gt; */
public interface Attribute extends XmlEvent {
    /** returns the qname for this attribute */
    public QName getName();

    /** Gets the value of this attribute */
    public String getValue();

    /** Gets the type of the attribute */
    public String getDTDType();

    /** Returns true if this attribute was specified in the original document */
    public boolean isSpecified();
}
