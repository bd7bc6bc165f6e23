/*
 * A day's program selection, split into a top list and a main list.
 */
package intl.elleria.model;

import java.util.ArrayList;

import unnamed.SerializedField;

public class ProgramSelectionDay {
    @SerializedField(name="top")
    public ArrayList<ProgramLite> TopList;

    @SerializedField(name="list")
    public ArrayList<ProgramLite> List;

    /**
     * Both checks treat a null list and an empty list alike.
     */
    public boolean hasTop() {
        return TopList != null && !TopList.isEmpty();
    }

    public boolean hasPrograms() {
        return List != null && !List.isEmpty();
    }
}
