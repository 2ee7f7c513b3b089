// Stand-in for what an agent configuration panel asks of its host dialog (own code, written from
// its callers).
package com.ibm.tivoli.monitoring.deployment.config.ui;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;

public interface AgentConfigPanelProvider {

    /** The current configuration, or null for a new agent. */
    AgentConfig getAgentConfig();

    /** The agent's deployment descriptor. */
    Agent getAgentSchema();

    /** The architecture code of the target system, e.g. winnt or li6263. */
    String getArchitectureType();

    /** The text to show for a descriptor text. */
    String getSchemaText(NLSText text);

    boolean isDebugLoggingEnabled();

    void logDebug(String message);

    void logWarning(String message);

    /** Returns a message when the value is not acceptable, otherwise null. */
    String validateProperty(String name, String value, String type);
}
