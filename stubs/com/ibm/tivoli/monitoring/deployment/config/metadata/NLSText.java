// Stand-in for the deployment descriptor's national-language text: a message key for the agent's
// schema bundle and the text to show when the bundle has none (own code, written from its
// callers).
package com.ibm.tivoli.monitoring.deployment.config.metadata;

public class NLSText {

    private final String msgKey;
    private final String defaultText;

    public NLSText(String msgKey, String defaultText) {
        this.msgKey = msgKey;
        this.defaultText = defaultText;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public String getDefaultText() {
        return defaultText;
    }
}
