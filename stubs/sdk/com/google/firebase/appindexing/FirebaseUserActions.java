/*
 * Stand-in for Firebase App Indexing's user actions (com.google.firebase:firebase-appindexing, not
 * served here): the members the app calls. Started and ended actions are logged under the tag "AppIndex"; every call answers with a completed task.
 */
package com.google.firebase.appindexing;

import android.content.Context;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUserActions {
  private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

  public static FirebaseUserActions getInstance(Context context) {
    return INSTANCE;
  }

  public Task<Void> start(Action action) {
    Log.d("AppIndex", "start " + action);
    return Tasks.forResult(null);
  }

  public Task<Void> end(Action action) {
    Log.d("AppIndex", "end " + action);
    return Tasks.forResult(null);
  }

}
