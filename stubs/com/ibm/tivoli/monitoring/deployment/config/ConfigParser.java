// Stand-in for the deployment configuration parser. It reads the configuration text an agent
// reports into an AgentConfig (own code, written from its callers). The text is line based:
//
//   INSTANCE=name        starts the configuration of a named instance
//   [SECTION]            starts a section of the current instance
//   NAME=value           an entry of the current section
//
// Blank lines and lines starting with '#' are skipped. A section before any INSTANCE line belongs
// to an instance without a name. In values, "\n" stands for a line break and "\\" for a
// backslash. ConfigWriter writes the same text.
package com.ibm.tivoli.monitoring.deployment.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class ConfigParser {

    public void parseConfigString(String text, AgentConfig config) throws AgentConfigParserException {
        BufferedReader reader = new BufferedReader(new StringReader(text));
        InstanceConfig instance = null;
        ConfigSection section = null;
        int lineNumber = 0;
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lineNumber++;
                String trimmed = line.trim();
                if (trimmed.length() == 0 || trimmed.startsWith("#")) continue;
                if (trimmed.startsWith("INSTANCE=")) {
                    instance = new InstanceConfig(trimmed.substring("INSTANCE=".length()).trim());
                    config.getInstances().add(instance);
                    section = null;
                } else if (trimmed.startsWith("[") && trimmed.endsWith("]") && trimmed.length() > 2) {
                    if (instance == null) {
                        instance = new InstanceConfig("");
                        config.getInstances().add(instance);
                    }
                    section = new ConfigSection(trimmed.substring(1, trimmed.length() - 1).trim());
                    instance.addSection(section);
                } else if (trimmed.indexOf('=') > 0 && section != null) {
                    int eq = line.indexOf('=');
                    section.getEntries().put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1)));
                } else {
                    throw new AgentConfigParserException("Line " + lineNumber + " is not an INSTANCE, [SECTION] or "
                                                         + "entry of a section: " + trimmed);
                }
            }
        } catch (IOException e) {
            throw new AgentConfigParserException(e.toString());
        }
    }

    private static String unescape(String value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                sb.append(next == 'n' ? '\n' : next);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
