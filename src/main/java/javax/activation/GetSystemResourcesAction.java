/*
 * Collects, as a privileged action, every URL that the system class loader finds for a named
 * resource, and returns them as a URL array.
 */
package javax.activation;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Vector;

final class GetSystemResourcesAction implements PrivilegedAction {
    private final String name;

    GetSystemResourcesAction(String name) {
        this.name = name;
    }

    public final Object run() {
        URL[] urls = null;

        try {
            Vector found = new Vector();
            Enumeration resources = ClassLoader.getSystemResources(this.name);

            while(resources != null && resources.hasMoreElements()) {
                URL url = (URL)resources.nextElement();
                if (url != null) {
                    found.addElement(url);
                }
            }

            // When nothing matches, the result is null instead of an empty array.
            if (found.size() > 0) {
                urls = new URL[found.size()];
                found.copyInto(urls);
            } else {
                urls = null;
            }
        } catch (IOException e) {
        } catch (SecurityException e) {
        }

        // I/O and security errors are ignored here, and the result is null.
        return urls;
    }
}
