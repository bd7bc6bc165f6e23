/*
 * Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served here):
 * the members the app calls. Nothing leaves the device: updated pages are logged under the tag "AppIndex", and every call answers with a completed task.
 */
package com.google.firebase.appindexing;

import android.content.Context;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAppIndex {
  private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

  public static FirebaseAppIndex getInstance(Context context) {
    return INSTANCE;
  }

  public Task<Void> update(Indexable... indexables) {
    for (Indexable indexable : indexables) {
      Log.d("AppIndex", "update " + indexable);
    }
    return Tasks.forResult(null);
  }

}
