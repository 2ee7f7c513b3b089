// Stand-in for the deployment configuration of an agent: its instances, each with its sections
// (own code, written from its callers).
package com.ibm.tivoli.monitoring.deployment.config;

import java.util.ArrayList;
import java.util.List;

public class AgentConfig {

    private final List<InstanceConfig> instances = new ArrayList<InstanceConfig>();

    public List<InstanceConfig> getInstances() {
        return instances;
    }
}
