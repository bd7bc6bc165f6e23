/* Stand-in for Firebase App Indexing's Indexable (see FirebaseAppIndex): a named page with its URL. */
package com.google.firebase.appindexing;

public class Indexable {
  public final String name;
  public final String url;

  public Indexable(String name, String url) {
    this.name = name;
    this.url = url;
  }

  @Override
  public String toString() {
    return name + " " + url;
  }
}
