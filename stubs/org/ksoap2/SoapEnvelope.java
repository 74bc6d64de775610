// Stand-in for the ksoap2 SOAP client's envelope base class: only the SOAP version constant the app
// uses. The envelope itself is written and read by HttpTransportSE (see the wire format there).
package org.ksoap2;

/**
 * Unlike ksoap2's SoapEnvelope, this stub stores only the version: it has no body, headers, or
 * parse and write methods.
 */
public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in speaks. */
    public static final int VER11 = 110;

    /** SOAP 1.1 envelope namespace. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
