/* Stand-in for Firebase App Indexing's Action (see FirebaseUserActions): a user action on a named page. */
package com.google.firebase.appindexing;

public class Action {
  public final String type;
  public final String name;
  public final String url;

  public Action(String type, String name, String url) {
    this.type = type;
    this.name = name;
    this.url = url;
  }

  @Override
  public String toString() {
    return type + " " + name + " " + url;
  }
}
