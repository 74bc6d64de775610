// Stand-in for the ksoap2 SOAP client's byte[] marshaller: registering it makes HttpTransportSE write
// byte[] property values as Base64 text (android.util.Base64, NO_WRAP).
package org.ksoap2.serialization;

public class MarshalBase64 {
    /**
     * ksoap2 adds base64Binary type mappings to the envelope here, while this stub only sets a
     * flag.
     */
    public void register(SoapSerializationEnvelope envelope) {
        envelope.base64Registered = true;
    }
}
