package xmlevent;

import java.util.Iterator;

import xmlnamespace.NamespaceScope;
import xmlnamespace.QualifiedName;

/**Reports the start of an element */
public interface StartElement extends XmlEvent {
    /** returns the qname for this element */
    public QualifiedName getName();

    /** Returns an iterator of the attributes on this element */
    public Iterator getAttributes();

    /** Returns an iterator of the namespaces on this element */
    public Iterator getNamespaces();

    /** returns the namespace context associated with this element.
     *
     * @return the namespace context associated with this element.
     */
    public NamespaceScope getNamespaceContext();
}
