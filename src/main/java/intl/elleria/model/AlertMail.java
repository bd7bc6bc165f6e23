/*
 * Holds an alert record whose id, label, count and creation time are bound to serialized keys
 * through SerializedField.
 */
package intl.elleria.model;

import unnamed.SerializedField;

public class AlertMail {

    @SerializedField(name="id")
    public int Id;

    @SerializedField(name="label")
    public String Label;

    @SerializedField(name="count")
    public int Count;

    @SerializedField(name="create_time")
    public long CreateTime;
}
