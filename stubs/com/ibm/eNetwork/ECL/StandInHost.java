// The stand-in host program behind ECLSession (no part of the library it stands in for): a logon
// screen with a user id field and, once logged on, a command screen that lists the commands it
// received. ENTER sends the screen, PF3 or LOGOFF logs off, CLEAR clears the screen's input.
package com.ibm.eNetwork.ECL;

import java.util.ArrayList;
import java.util.List;

class StandInHost {

    private final ECLPS ps;
    private String hostName = "";
    private int port;
    private String terminal = "";
    private int rows = 24;
    private int cols = 80;
    private String user = null;
    private final List<String> output = new ArrayList<String>();

    StandInHost(ECLPS ps) {
        this.ps = ps;
    }

    void connect(String hostName, int port, String sessionType, int rows, int cols) {
        this.hostName = hostName;
        this.port = port;
        this.terminal = "2".equals(sessionType) ? "5250" : "3".equals(sessionType) ? "VT100" : "3270";
        this.rows = rows;
        this.cols = cols;
        user = null;
        output.clear();
        showLogon("");
    }

    void disconnect() {
        user = null;
        ps.clear(rows, cols);
    }

    /** Answers an attention key: enter, pf1..pf24, pa1..pa3, clear or sysreq. */
    void receive(String aid) {
        if (user == null) {
            if (aid.equals("enter")) {
                String id = ps.fieldText(5, 16).toUpperCase();
                if (id.length() == 0) {
                    showLogon("A USER ID IS REQUIRED.");
                } else {
                    user = id;
                    output.clear();
                    showReady("USER " + user + " LOGGED ON.");
                }
            } else if (aid.equals("clear")) {
                showLogon("");
            } else {
                showLogon("KEY " + aid.toUpperCase() + " IS NOT ASSIGNED.");
            }
        } else {
            if (aid.equals("enter")) {
                String command = ps.fieldText(5, 16);
                if (command.equalsIgnoreCase("LOGOFF")) {
                    logoff();
                } else if (command.length() == 0) {
                    showReady("ENTER A COMMAND.");
                } else {
                    output.add("COMMAND " + command + " RECEIVED.");
                    showReady("READY");
                }
            } else if (aid.equals("pf3")) {
                logoff();
            } else if (aid.equals("clear")) {
                output.clear();
                showReady("");
            } else {
                showReady("KEY " + aid.toUpperCase() + " IS NOT ASSIGNED.");
            }
        }
    }

    private void logoff() {
        String message = "USER " + user + " LOGGED OFF.";
        user = null;
        output.clear();
        showLogon(message);
    }

    private void showLogon(String message) {
        ps.clear(rows, cols);
        title("LOGON");
        ps.putText(3, 2, "Enter your user id and press ENTER.");
        ps.putText(5, 2, "USER ID  ===>");
        ps.addInputField(5, 16, 8, "");
        ps.putText(rows, 2, message);
        ps.setCursor(5, 16);
    }

    private void showReady(String message) {
        ps.clear(rows, cols);
        title("USER " + user);
        ps.putText(3, 2, "Enter a command, LOGOFF or PF3 to log off, CLEAR to clear the list.");
        ps.putText(5, 2, "COMMAND  ===>");
        ps.addInputField(5, 16, cols - 17, "");
        // The newest lines that fit between row 7 and the message row are shown.
        int lines = rows - 8;
        for (int i = Math.max(0, output.size() - lines), row = 7; i < output.size(); i++, row++) {
            ps.putText(row, 2, output.get(i));
        }
        ps.putText(rows, 2, message);
        ps.setCursor(5, 16);
    }

    private void title(String screen) {
        String left = "STAND-IN " + terminal + " HOST " + hostName + ":" + port;
        ps.putText(1, 2, left);
        ps.putText(1, cols - screen.length(), screen);
    }
}
