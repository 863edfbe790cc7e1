// Stand-in for Play services' remote creator: loads a class from the Play services package.
package com.google.android.gms.a;

import android.content.Context;
import android.os.IBinder;

public abstract class d {

    private static final String PACKAGE = "com.google.android.gms";

    /**
     * Thrown when the remote object can't be made, as when Play services is not installed.
     */
    public static class RemoteCreatorException extends Exception {
        public RemoteCreatorException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final String className;
    private Object created;

    protected d(String className) {
        this.className = className;
    }

    /**
     * Turns the binder of the loaded class into the object the subclass hands out.
     */
    protected abstract Object a(IBinder binder);

    /**
     * Makes the remote object once, from className in the Play services package, and keeps it.
     */
    protected final synchronized Object a(Context context) throws RemoteCreatorException {
        if (created == null) {
            Context remote;
            try {
                remote = context.createPackageContext(PACKAGE,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
                throw new RemoteCreatorException("Could not get remote context.", e);
            }
            try {
                Class<?> type = remote.getClassLoader().loadClass(className);
                created = a((IBinder) type.getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                throw new RemoteCreatorException("Could not make " + className + ".", e);
            }
        }
        return created;
    }
}
