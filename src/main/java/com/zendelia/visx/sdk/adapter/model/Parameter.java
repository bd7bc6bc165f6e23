/*
 * Pairs a string key with a list of int arrays, both kept in final fields.
 */
package com.zendelia.visx.sdk.adapter.model;

import java.util.List;

public class Parameter {

    public final String key;

    public final List<int[]> values;

    public Parameter(String key, List<int[]> values) {
        this.key = key;
        this.values = values;
    }
}
