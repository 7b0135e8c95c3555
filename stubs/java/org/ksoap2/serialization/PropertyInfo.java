// Stand-in for kSOAP2's PropertyInfo: one named child element of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo extends AttributeInfo {
}
