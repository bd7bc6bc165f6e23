/*
 * Wrapper around a list of programs, null until assigned.
 */
package elleria.library.model.gson;

import java.util.ArrayList;

import elleria.library.model.gson.program.ProgramLite;

public class ProgramList {
    public ArrayList<ProgramLite> programs;
}
