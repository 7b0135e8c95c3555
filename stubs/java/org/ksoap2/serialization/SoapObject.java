// Stand-in for kSOAP2's SoapObject: an XML element with attributes and named child properties.
package org.ksoap2.serialization;

import java.util.Vector;

public class SoapObject {
    protected String namespace;
    protected String name;
    protected Vector properties = new Vector();
    protected Vector attributes = new Vector();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        // No type is kept for the value. kSOAP2's addProperty also records the value's class,
        // which decides how it is written.
        PropertyInfo pi = new PropertyInfo();
        pi.name = name;
        pi.value = value;
        return addProperty(pi);
    }

    @SuppressWarnings("unchecked")
    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.addElement(propertyInfo);
        return this;
    }

    public SoapObject addSoapObject(SoapObject soapObject) {
        PropertyInfo pi = new PropertyInfo();
        pi.name = soapObject.getName();
        pi.namespace = soapObject.getNamespace();
        pi.value = soapObject;
        return addProperty(pi);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return ((PropertyInfo) properties.elementAt(index)).getValue();
    }

    public Object getProperty(String name) {
        for (int i = 0; i < properties.size(); i++) {
            PropertyInfo pi = (PropertyInfo) properties.elementAt(i);
            if (name.equals(pi.getName())) return pi.getValue();
        }
        throw new RuntimeException("illegal property: " + name);
    }

    public void getPropertyInfo(int index, PropertyInfo propertyInfo) {
        copy((PropertyInfo) properties.elementAt(index), propertyInfo);
    }

    @SuppressWarnings("unchecked")
    public void addAttribute(AttributeInfo attributeInfo) {
        attributes.addElement(attributeInfo);
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public Object getAttribute(int index) {
        return ((AttributeInfo) attributes.elementAt(index)).getValue();
    }

    public void getAttributeInfo(int index, AttributeInfo attributeInfo) {
        copy((AttributeInfo) attributes.elementAt(index), attributeInfo);
    }

    private static void copy(AttributeInfo from, AttributeInfo to) {
        to.name = from.name;
        to.namespace = from.namespace;
        to.value = from.value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < properties.size(); i++) {
            PropertyInfo pi = (PropertyInfo) properties.elementAt(i);
            sb.append(pi.getName()).append('=').append(pi.getValue()).append("; ");
        }
        return sb.append('}').toString();
    }
}
