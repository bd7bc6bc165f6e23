/* Stand-in for Firebase App Indexing's Indexables builder (see FirebaseAppIndex): the one factory the app calls. */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public final class Indexables {
  private Indexables() {
  }

  public static Indexable newSimple(String name, String url) {
    return new Indexable(name, url);
  }
}
