// Stand-in for kSOAP2's SoapEnvelope: writes the SOAP 1.1 request envelope and reads the answer's body.
package org.ksoap2;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyIn;
    public Object bodyOut;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document. */
    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:v=\"").append(ENV).append("\">");
        sb.append("<v:Header/><v:Body>");
        writeBody(sb);
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    protected void writeBody(StringBuilder sb) {
        // The body's toString text goes in as escaped character data. kSOAP2 writes the outgoing
        // body as nested XML elements.
        if (bodyOut != null) sb.append(escape(bodyOut.toString()));
    }

    /** Reads an answer envelope; a SOAP fault is kept in bodyIn as an IOException. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            root = f.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        Element body = firstElement(root, "Body");
        Element first = body == null ? null : firstElement(body, null);
        if (body == null || !"Envelope".equals(root.getLocalName())) {
            throw new XmlPullParserException("not a SOAP envelope");
        }
        if (first != null && "Fault".equals(first.getLocalName())) {
            Element fs = firstElement(first, "faultstring");
            // kSOAP2 keeps a SoapFault here, an IOException that also carries the fault code and
            // detail. This keeps only the message text.
            bodyIn = new IOException(fs != null ? fs.getTextContent() : first.getTextContent());
        } else {
            bodyIn = first == null ? null : readBody(first);
        }
    }

    protected Object readBody(Element element) {
        // Gives the first body element's text with all markup dropped. kSOAP2's serialization
        // envelope builds a SoapObject tree of the answer instead.
        return element.getTextContent();
    }

    protected static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }

    protected static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
