// Stand-in for kSOAP2's SoapSerializationEnvelope: writes SoapObject requests and turns answers into SoapObject/SoapPrimitive.
package org.ksoap2.serialization;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.util.Vector;

/**
 * Unlike kSOAP2's envelope, which writes a type attribute for each property unless implicitTypes
 * is set and lets dotNet decide whether children share the method's namespace, this stub writes no
 * types and never reads dotNet.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style encoding; requests are always written with children in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(StringBuilder sb) {
        if (bodyOut instanceof SoapObject) writeObject(sb, (SoapObject) bodyOut, null);
        else super.writeBody(sb);
    }

    private void writeObject(StringBuilder sb, SoapObject so, String parentNs) {
        String ns = so.getNamespace();
        sb.append('<').append(so.getName());
        if (ns != null && !ns.equals(parentNs)) sb.append(" xmlns=\"").append(escape(ns)).append('"');
        sb.append('>');
        for (int i = 0; i < so.getPropertyCount(); i++) {
            PropertyInfo pi = new PropertyInfo();
            so.getPropertyInfo(i, pi);
            Object v = pi.getValue();
            if (v instanceof SoapObject) {
                writeObject(sb, (SoapObject) v, ns);
            } else if (v == null) {
                sb.append('<').append(pi.getName()).append(" i:nil=\"true\"/>");
            } else {
                String text = v instanceof byte[] ? Base64.encode((byte[]) v) : v.toString();
                sb.append('<').append(pi.getName()).append('>').append(escape(text))
                        .append("</").append(pi.getName()).append('>');
            }
        }
        sb.append("</").append(so.getName()).append('>');
    }

    @Override
    protected Object readBody(Element element) {
        SoapObject so = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            Object value;
            if (firstElement(e, null) != null) {
                value = readBody(e);
            } else if ("true".equals(e.getAttributeNS(XSI, "nil"))) {
                value = null;
            } else {
                value = new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), e.getTextContent());
            }
            PropertyInfo pi = new PropertyInfo();
            pi.name = e.getLocalName();
            pi.namespace = e.getNamespaceURI();
            pi.value = value;
            so.addProperty(pi);
        }
        return so;
    }

    /** The answer's result: its only child, a Vector of several, or null when empty. */
    @SuppressWarnings("unchecked")
    public Object getResponse() throws IOException {
        if (bodyIn instanceof IOException) throw (IOException) bodyIn;
        if (!(bodyIn instanceof SoapObject)) return bodyIn;
        SoapObject so = (SoapObject) bodyIn;
        if (so.getPropertyCount() == 0) return null;
        if (so.getPropertyCount() == 1) return so.getProperty(0);
        Vector all = new Vector();
        for (int i = 0; i < so.getPropertyCount(); i++) all.addElement(so.getProperty(i));
        return all;
    }
}
