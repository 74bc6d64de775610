/*
 * Opens a stream on the stored URL as a privileged action. An IOException from openStream passes
 * on to the caller, which PrivilegedExceptionAction permits.
 */
package javax.activation;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

final class OpenUrlStreamAction implements PrivilegedExceptionAction {
    private final URL url;

    OpenUrlStreamAction(URL url) {
        this.url = url;
    }

    public final Object run() throws IOException {
        return this.url.openStream();
    }
}
