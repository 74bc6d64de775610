/*
 * Stand-in for the ksoap2 SOAP client's HTTP transport: one real SOAP 1.1 call over HTTP.
 * The envelope is written with the platform XmlSerializer (android.util.Xml.newSerializer()) and the
 * reply is read with the platform XmlPullParser (android.util.Xml.newPullParser(), namespace aware).
 *
 * WIRE FORMAT (what a server for this app must accept / produce)
 *
 * Request:  POST <url>
 *   Content-Type: text/xml; charset=utf-8
 *   SOAPAction: "<soapAction>"          (quoted, e.g. "http://webservice.oa.example/freeoa")
 *   Accept: text/xml
 *   body (UTF-8, no whitespace between elements; shown indented here):
 *     <?xml version='1.0' encoding='UTF-8' ?>
 *     <v:Envelope xmlns:v="http://schemas.xmlsoap.org/soap/envelope/">
 *       <v:Body>
 *         <n0:freeoa xmlns:n0="http://webservice.oa.example/">
 *           <msgRequest>HEX</msgRequest>
 *         </n0:freeoa>
 *       </v:Body>
 *     </v:Envelope>
 *   i.e. the SoapObject's name in its namespace (prefix n0), one unqualified child element per
 *   addProperty, in order, its text being String.valueOf(value) (byte[] as Base64 when MarshalBase64
 *   is registered; a null value is written as an empty element). Text is XML-escaped as usual.
 *
 * Response (HTTP 200, or 500 for a fault; any prefixes, any extra attributes/whitespace/Header):
 *     <soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">
 *       <soap:Body>
 *         <ns2:freeoaResponse xmlns:ns2="http://webservice.oa.example/">
 *           <return>HEX</return>
 *         </ns2:freeoaResponse>
 *       </soap:Body>
 *     </soap:Envelope>
 *   The parser matches on local names only: the first element inside the element named "Body" is the
 *   response element; the text of ITS first child element is the result (envelope.getResponse()).
 *   A response element with no child gives the result "". If the body's first element is "Fault",
 *   its <faultstring> is kept and getResponse() throws.
 *   A non-XML reply or an HTTP error without a SOAP envelope makes call() throw IOException.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = writeRequest(env);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setRequestProperty("Accept", "text/xml");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();

            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] reply = in == null ? new byte[0] : readAll(in);
            try {
                readResponse(reply, env);
            } catch (XmlPullParserException e) {
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " from " + url);
                }
                throw e;
            }
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] writeRequest(SoapSerializationEnvelope env) throws IOException {
        SoapObject body = (SoapObject) env.bodyOut;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlSerializer xs = Xml.newSerializer();
        xs.setOutput(bytes, "UTF-8");
        xs.startDocument("UTF-8", null);
        xs.setPrefix("v", SoapEnvelope.ENV);
        // Only the v prefix is declared and no Header element is written, whereas ksoap2 also
        // declares the i, d and c schema namespaces on the Envelope and writes an empty v:Header.
        xs.startTag(SoapEnvelope.ENV, "Envelope");
        xs.startTag(SoapEnvelope.ENV, "Body");
        if (body != null) {
            xs.setPrefix("n0", body.getNamespace());
            xs.startTag(body.getNamespace(), body.getName());
            for (int i = 0; i < body.getPropertyCount(); i++) {
                // Property elements get no type attribute in this stub, whereas ksoap2 by default
                // writes an i:type attribute on each one unless implicitTypes is set.
                xs.startTag("", body.getPropertyName(i));
                Object value = body.getProperty(i);
                if (value instanceof byte[] && env.isBase64Registered()) {
                    xs.text(android.util.Base64.encodeToString((byte[]) value, android.util.Base64.NO_WRAP));
                } else if (value != null) {
                    xs.text(String.valueOf(value));
                }
                xs.endTag("", body.getPropertyName(i));
            }
            xs.endTag(body.getNamespace(), body.getName());
        }
        xs.endTag(SoapEnvelope.ENV, "Body");
        xs.endTag(SoapEnvelope.ENV, "Envelope");
        xs.endDocument();
        return bytes.toByteArray();
    }

    private static void readResponse(byte[] xml, SoapSerializationEnvelope env)
            throws IOException, XmlPullParserException {
        XmlPullParser p = Xml.newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new ByteArrayInputStream(xml), null); // encoding from the XML declaration, else UTF-8

        // Find <*:Body>.
        int event = p.next();
        while (event != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.START_TAG && "Body".equals(p.getName()))) {
            event = p.next();
        }
        if (event == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("no SOAP Body in response");
        }
        // The response element: first element inside Body.
        if (nextChildElement(p) == null) {
            throw new XmlPullParserException("empty SOAP Body in response");
        }
        if ("Fault".equals(p.getName())) {
            String fault = "";
            while (nextChildElement(p) != null) {
                if ("faultstring".equals(p.getName())) {
                    fault = readText(p);
                } else {
                    readText(p);
                }
            }
            env.setFault(fault);
            return;
        }
        // The result: text of the response element's first child element.
        env.setResponse(nextChildElement(p) == null ? "" : readText(p));
    }

    /** Moves to the next child START_TAG of the current element; null (at its END_TAG) if none. */
    private static String nextChildElement(XmlPullParser p) throws IOException, XmlPullParserException {
        while (true) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                return p.getName();
            }
            if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                return null;
            }
        }
    }

    /** Text content of the current element (nested elements' text included); ends at its END_TAG. */
    private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                sb.append(p.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("truncated SOAP response");
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
