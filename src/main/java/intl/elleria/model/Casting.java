/*
 * Groups the persons credited under one job in a program's casting.
 */
package intl.elleria.model;

import java.util.ArrayList;

import unnamed.SerializedField;

public class Casting {

    @SerializedField(name="job")
    public String Job;

    @SerializedField(name="persons")
    public ArrayList<Person> Persons;
}
