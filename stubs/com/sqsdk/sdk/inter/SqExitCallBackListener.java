// Stand-in for the channel SDK's exit callback (the SDK is not rebuilt).
package com.sqsdk.sdk.inter;

public interface SqExitCallBackListener {

    void onGameExit();

    void onChannelExit();
}
