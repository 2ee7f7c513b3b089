// Stand-in for the host access class library's error: a failed operation on the stand-in
// terminal session (own code, written from its callers).
package com.ibm.eNetwork.ECL;

public class ECLErr extends RuntimeException {

    ECLErr(String message) {
        super(message);
    }
}
