// Stand-in for Firebase's instance-id result (com.google.firebase:firebase-iid, which can't run
// here): holds the token that FirebaseInstanceId hands out.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
