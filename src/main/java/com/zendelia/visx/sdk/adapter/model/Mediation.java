package com.zendelia.visx.sdk.adapter.model;

/**
 * One backfill network of a mediation response: the adapter class to load and its parameters.
 */
public class Mediation {

    public final String className;
    public final String packageName;
    public final String label;
    public final Parameter parameter;

    public Mediation(String className, String packageName, String label, Parameter parameter) {
        this.className = className;
        this.packageName = packageName;
        this.label = label;
        this.parameter = parameter;
    }
}
