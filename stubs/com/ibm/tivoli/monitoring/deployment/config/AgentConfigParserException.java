// Stand-in for the deployment configuration's parse error (own code, written from its callers).
package com.ibm.tivoli.monitoring.deployment.config;

public class AgentConfigParserException extends Exception {

    public AgentConfigParserException(String message) {
        super(message);
    }
}
