/*
 * Mutable pairing of a program with a position, both set after construction.
 */
package elleria.library.model;

import elleria.library.model.gson.program.ProgramLite;

public class ProgramReminder {
    public int position;
    public ProgramLite program;

    public ProgramReminder() {
    }
}
