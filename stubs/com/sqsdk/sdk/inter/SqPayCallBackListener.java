// Stand-in for the channel SDK's payment callback (the SDK is not rebuilt).
package com.sqsdk.sdk.inter;

public interface SqPayCallBackListener {

    void onSuccess(String s);

    void onFail(String s);
}
