/*
 * Collects, as a privileged action, every URL that a given class loader finds for a named
 * resource, and returns them as a URL array.
 */
package javax.activation;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Vector;

final class GetResourcesAction implements PrivilegedAction {
    private final ClassLoader loader;
    private final String name;

    GetResourcesAction(ClassLoader loader, String name) {
        this.loader = loader;
        this.name = name;
    }

    public final Object run() {
        URL[] urls = null;

        try {
            Vector found = new Vector();
            Enumeration resources = this.loader.getResources(this.name);

            // Null entries are dropped, and a null enumeration is treated as an empty one.
            while(resources != null && resources.hasMoreElements()) {
                URL url = (URL)resources.nextElement();
                if (url != null) {
                    found.addElement(url);
                }
            }

            // An empty result is returned as null, never as a zero-length array.
            if (found.size() > 0) {
                urls = new URL[found.size()];
                found.copyInto(urls);
            } else {
                urls = null;
            }
        } catch (IOException e) {
        } catch (SecurityException e) {
        }

        // IOException and SecurityException are swallowed, so a failed lookup also returns null.
        return urls;
    }
}
