/*
 * Single-method callback that reports a selected index as an int.
 */
package elleria.library.interfaces;

public interface IntCallback {
    void onIndexSelected(int index);
}
