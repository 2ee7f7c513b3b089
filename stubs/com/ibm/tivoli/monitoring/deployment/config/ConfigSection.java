// Stand-in for the deployment configuration section: a named, ordered set of property entries of
// an agent instance's configuration (own code, written from its callers).
package com.ibm.tivoli.monitoring.deployment.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigSection {

    private final String name;
    private final Map<String, String> entries = new LinkedHashMap<String, String>();

    public ConfigSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The entries, property name to value, in the order they were added. */
    public Map<String, String> getEntries() {
        return entries;
    }
}
