/*
 * Stand-in for Firebase's InstanceIdResult (the push service cannot be reached here):
 * the push token the app registers with the library server.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
