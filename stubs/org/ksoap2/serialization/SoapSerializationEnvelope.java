// Stand-in for the ksoap2 SOAP client's envelope: holds the outgoing SoapObject and, after
// HttpTransportSE.call, the text of the reply (or the SOAP fault). See HttpTransportSE for the wire format.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Kept for the caller; this stand-in always writes plain (non .NET) SOAP 1.1. */
    public boolean dotNet;
    /** The outgoing body element (a SoapObject). */
    public Object bodyOut;
    /** Kept for the caller; not written to the wire (the envelope is always UTF-8). */
    public String encodingStyle;

    /** Set by MarshalBase64.register: byte[] property values are written as Base64 text. */
    boolean base64Registered;

    // Filled in by HttpTransportSE.
    private boolean hasResponse;
    private String responseText;
    private String faultString;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The text of the first child element of the body's response element, as a String.
     * Throws if no reply was received or the reply was a SOAP fault.
     */
    public Object getResponse() throws IOException {
        // ksoap2 returns null when no body arrived and throws its own SoapFault type for a fault,
        // while this stub throws a plain IOException in both cases and returns a String rather
        // than a SoapPrimitive.
        if (faultString != null) {
            throw new IOException("SOAP fault: " + faultString);
        }
        if (!hasResponse) {
            throw new IOException("no SOAP response");
        }
        return responseText;
    }

    /** Used by HttpTransportSE to store a parsed reply. */
    public void setResponse(String text) {
        hasResponse = true;
        responseText = text;
        faultString = null;
    }

    /** Used by HttpTransportSE to store a parsed SOAP fault. */
    public void setFault(String faultString) {
        hasResponse = false;
        responseText = null;
        this.faultString = faultString == null ? "" : faultString;
    }

    /** Used by HttpTransportSE: whether byte[] values are written as Base64. */
    public boolean isBase64Registered() {
        return base64Registered;
    }
}
