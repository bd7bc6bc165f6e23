/*
 * Wraps a single alert count read from the serialized count key.
 */
package intl.elleria.model;

import unnamed.SerializedField;

public class NbAlert {
    @SerializedField(name="count")
    public int Count;
}
