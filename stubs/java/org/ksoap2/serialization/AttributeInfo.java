// Stand-in for kSOAP2's AttributeInfo: name, namespace and value of one XML attribute.
package org.ksoap2.serialization;

public class AttributeInfo {
    public String name;
    public String namespace;
    public Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
