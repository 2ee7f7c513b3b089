// Stand-in for the deployment configuration's UNIX startup section: the user and group an agent
// runs as (own code, written from its callers).
package com.ibm.tivoli.monitoring.deployment.config;

public class UNIXStartupSection extends ConfigSection {

    public UNIXStartupSection(String username, String groupName) {
        super("_UNIX_STARTUP_");
        getEntries().put("Username", username);
        getEntries().put("GroupName", groupName);
    }
}
