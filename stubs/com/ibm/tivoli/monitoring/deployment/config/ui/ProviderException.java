// Stand-in for the error of an agent configuration panel whose provider lacks what the panel
// needs (own code, written from its callers).
package com.ibm.tivoli.monitoring.deployment.config.ui;

public class ProviderException extends Exception {

    public ProviderException(String message) {
        super(message);
    }
}
