// Stands in for the iFlytek cloud SDK's InitListener (plain stand-in).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int errorCode);
}
