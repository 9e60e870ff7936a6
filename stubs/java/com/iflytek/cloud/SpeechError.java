// Stands in for the iFlytek cloud SDK's SpeechError (plain stand-in): an error code and its text.
package com.iflytek.cloud;

public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? "人脸服务错误（错误码：" + errorCode + "）" : "人脸服务错误";
    }
}
