// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (not served by any registry):
// a named element in a namespace with ordered properties, written by SoapSerializationEnvelope as
// the body of a SOAP request, or read from a reply whose result has element children.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** name{prop=value; ...}, as ksoap2 prints it. */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++)
            b.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        return b.append('}').toString();
    }
}
