// Stand-in for the deployment configuration writer: writes an AgentConfig as the text
// ConfigParser reads (own code, written from its callers).
package com.ibm.tivoli.monitoring.deployment.config;

import java.util.Map;

public class ConfigWriter {

    public void writeStream(StringBuffer out, AgentConfig config) {
        for (InstanceConfig instance : config.getInstances()) {
            if (instance.getName().length() > 0) out.append("INSTANCE=").append(instance.getName()).append('\n');
            for (ConfigSection section : instance.getSections()) {
                out.append('[').append(section.getName()).append("]\n");
                for (Map.Entry<String, String> entry : section.getEntries().entrySet()) {
                    out.append(entry.getKey()).append('=').append(escape(entry.getValue())).append('\n');
                }
            }
        }
    }

    private static String escape(String value) {
        if (value == null) return "";
        return value.replace("\\", "\\\\").replace("\n", "\\n");
    }
}
