package xmlevent;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

/**Reports the start of an element */
public interface StartElement extends XmlEvent {
    /** returns the qname for this element */
    public QName getName();

    /** Returns an iterator of the attributes on this element */
    public Iterator getAttributes();

    /** Returns an iterator of the namespaces on this element */
    public Iterator getNamespaces();

    /** returns the namespace context associated with this element.
     *
     * @return the namespace context associated with this element.
     */
    public NamespaceContext getNamespaceContext();
}
