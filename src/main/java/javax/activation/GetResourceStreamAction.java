/*
 * Wraps a resource lookup on a given class as a privileged action, so a caller can run it through
 * AccessController. run returns the stream, or null when the resource is not found.
 */
package javax.activation;

import java.security.PrivilegedExceptionAction;

final class GetResourceStreamAction implements PrivilegedExceptionAction {
    private final String name;
    private final Class resourceClass;

    GetResourceStreamAction(Class resourceClass, String name) {
        this.resourceClass = resourceClass;
        this.name = name;
    }

    public final Object run() {
        return this.resourceClass.getResourceAsStream(this.name);
    }
}
