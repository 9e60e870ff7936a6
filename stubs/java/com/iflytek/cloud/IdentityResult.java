// Stands in for the iFlytek cloud SDK's IdentityResult (plain stand-in): holds the JSON answer.
package com.iflytek.cloud;

public class IdentityResult {
    private final String resultString;

    IdentityResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
