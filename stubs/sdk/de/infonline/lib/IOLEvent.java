/*
 * Stand-in for the INFOnline measurement SDK (de.infonline.lib, vendor library, not served here):
 * the base of the events the app logs, with the category (the OEWA page path) it sets.
 */
package de.infonline.lib;

public class IOLEvent {
  private String category;

  public void setCategory(String category) {
    this.category = category;
  }

  public String getCategory() {
    return category;
  }
}
