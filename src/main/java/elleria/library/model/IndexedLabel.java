/*
 * Mutable holder for an id, a label and an index, all set by the constructor.
 */
package elleria.library.model;

public class IndexedLabel {
    public int id;
    public int index;
    public String label;

    public IndexedLabel(int id, String label, int index) {
        this.id = id;
        this.index = index;
        this.label = label;
    }
}
