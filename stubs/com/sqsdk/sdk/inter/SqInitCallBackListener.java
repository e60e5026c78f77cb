// Stand-in for the channel SDK's init callback (the SDK is not rebuilt).
package com.sqsdk.sdk.inter;

public interface SqInitCallBackListener {

    void onInitSuccess();

    void onInitFail(String s);
}
