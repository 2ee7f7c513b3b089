// Stand-in for the deployment descriptor of an agent: the configuration sections the agent has
// and, in each, the properties that can be set, with their types, defaults and texts (own code,
// written from its callers). AgentFactory reads it from the descriptor file.
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Agent {

    /** A configuration section of the agent. */
    public static class Section {
        private final String name;
        private final NLSText text;
        private final List<String> architectures;
        private final List<Property> properties = new ArrayList<Property>();

        Section(String name, NLSText text, List<String> architectures) {
            this.name = name;
            this.text = text;
            this.architectures = architectures;
        }

        public String getName() {
            return name;
        }

        public NLSText getText() {
            return text;
        }

        /** Whether the section applies to the architecture; a section that names none applies to all. */
        public boolean appliesTo(String architecture) {
            return architectures.isEmpty() || (architecture != null && architectures.contains(architecture.toLowerCase()));
        }

        public List<Property> getProperties() {
            return properties;
        }
    }

    /** A property of a section: string, password, number, boolean or choice. */
    public static class Property {
        private final String name;
        private final String type;
        private final NLSText text;
        private final boolean required;
        private final boolean fixed;
        private final String defaultValue;
        private final Integer min;
        private final Integer max;
        private final Map<String, NLSText> choices = new LinkedHashMap<String, NLSText>();

        Property(String name, String type, NLSText text, boolean required, boolean fixed, String defaultValue,
                 Integer min, Integer max) {
            this.name = name;
            this.type = type;
            this.text = text;
            this.required = required;
            this.fixed = fixed;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public NLSText getText() {
            return text;
        }

        public boolean isRequired() {
            return required;
        }

        /** A fixed property is set when the agent is created and not changed later. */
        public boolean isFixed() {
            return fixed;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        /** The smallest number allowed, or null. */
        public Integer getMin() {
            return min;
        }

        /** The largest number allowed, or null. */
        public Integer getMax() {
            return max;
        }

        /** For a choice, the values and their texts, in order. */
        public Map<String, NLSText> getChoices() {
            return choices;
        }
    }

    private final String productCode;
    private final String version;
    private final NLSText text;
    private final List<Section> sections = new ArrayList<Section>();

    Agent(String productCode, String version, NLSText text) {
        this.productCode = productCode;
        this.version = version;
        this.text = text;
    }

    public List<Section> getSections() {
        return sections;
    }
}
