// Stand-in for the deployment configuration's Windows startup section: an agent runs either as
// the local system account, optionally interacting with the desktop, or as a given account (own
// code, written from its callers).
package com.ibm.tivoli.monitoring.deployment.config;

public class Win32StartupSection extends ConfigSection {

    /** Runs as the local system account. */
    public Win32StartupSection(boolean interactWithDesktop) {
        super("_WIN32_STARTUP_");
        getEntries().put("InteractWithDesktop", interactWithDesktop ? "1" : "0");
    }

    /** Runs as the given account. */
    public Win32StartupSection(String account, String password) {
        super("_WIN32_STARTUP_");
        getEntries().put("Username", account);
        getEntries().put("Password", password);
    }
}
