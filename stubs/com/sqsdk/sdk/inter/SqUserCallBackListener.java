// Stand-in for the channel SDK's user callback (the SDK is not rebuilt).
package com.sqsdk.sdk.inter;

import com.sqsdk.sdk.bean.SqUser;

public interface SqUserCallBackListener {

    void onLogout(Object o);

    void onLoginSuccess(SqUser user, Object o);

    void onLoginFailed(String s, Object o);
}
