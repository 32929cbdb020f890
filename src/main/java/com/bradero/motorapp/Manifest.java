/*
 * Holds one permission name as a String constant at
 * Manifest.permission.INTERACT_ACROSS_USERS_FULL; being static final and compile-time constant, it
 * is inlined wherever it is used.
 */
package com.bradero.motorapp;

public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to call APIs that allow it to do interactions across the
         * users on the device, using singleUser versions of intents like
         * Context.registerReceiverAsUser(). Unlike INTERACT_ACROSS_USERS, this does not
         * allow access to MANAGE_USERS-protected APIs.
         * <p>Not for use by third-party applications.</p>
         */
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
