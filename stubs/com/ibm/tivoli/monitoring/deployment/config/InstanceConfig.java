// Stand-in for the deployment configuration of one agent instance: its sections by name (own
// code, written from its callers).
package com.ibm.tivoli.monitoring.deployment.config;

import java.util.ArrayList;
import java.util.List;

public class InstanceConfig {

    private final String name;
    private final List<ConfigSection> sections = new ArrayList<ConfigSection>();

    /** @param name the instance name; empty for an agent that runs one instance */
    public InstanceConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Returns the section of that name, or null. */
    public ConfigSection getSection(String sectionName) {
        for (ConfigSection section : sections) {
            if (section.getName().equals(sectionName)) return section;
        }
        return null;
    }

    /** Adds the section; it takes the place of a section of the same name. */
    public void addSection(ConfigSection section) {
        ConfigSection old = getSection(section.getName());
        if (old != null) {
            sections.set(sections.indexOf(old), section);
        } else {
            sections.add(section);
        }
    }

    public List<ConfigSection> getSections() {
        return sections;
    }
}
