package xmlevent;

import java.util.Iterator;

import javax.xml.namespace.QName;

/** Reports the end of an element */
public interface EndElement extends XmlEvent {
    /** returns the qname for this element */
    public QName getName();

    /** Returns an Iterator of the namespaces that were declared on this element. */
    public Iterator getNamespaces();
}
