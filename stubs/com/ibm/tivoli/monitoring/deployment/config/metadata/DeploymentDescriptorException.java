// Stand-in for the error of a deployment descriptor that cannot be read (own code, written from
// its callers).
package com.ibm.tivoli.monitoring.deployment.config.metadata;

public class DeploymentDescriptorException extends Exception {

    public DeploymentDescriptorException(String message) {
        super(message);
    }
}
