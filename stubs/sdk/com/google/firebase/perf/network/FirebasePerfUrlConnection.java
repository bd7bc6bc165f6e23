// Stand-in for Firebase Performance's FirebasePerfUrlConnection (firebase-perf is not served):
// instrument hands the connection back unchanged; no traces are recorded.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
