/*
 * Starts an in-game currency purchase through the SqSdk pay call, built from a parameter map sent
 * by Unity. The order id travels as the SDK's custom parameter, and both the charged amount and
 * the item count come from the integer product price.
 */
package com.gallano.comsdk.user;

import com.gallano.comsdk.JoinPlatform.AbIAPPlatform;
import com.sqsdk.sdk.SqSdk;
import com.sqsdk.sdk.bean.SqPayParams;
import com.sqsdk.sdk.inter.SqPayCallBackListener;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class SDKImplementIAP extends AbIAPPlatform {

    @Override
    public void resetPayState() {

    }

    @Override
    public String getOrderId(String orderId) {
        return null;
    }

    @Override
    public void payForProduct(Map<String, String> parm) {
        SqPayParams sp = new SqPayParams();
        // Product_Price must be an integer string, or parseInt throws and no payment starts. For
        // example, "6" gives amount 600 and count 60, which is the price times the ratio of 10 set
        // below.
        sp.setAmount(Integer.parseInt(parm.get("Product_Price")) * 100);
        sp.setCount(Integer.parseInt(parm.get("Product_Price")) * 10);
        sp.setItemName("元宝");
        sp.setRatio(10);
        sp.setCustomParam(parm.get("Order_Id"));
        SqSdk.getInstance(UnityPlayer.currentActivity).pay(UnityPlayer.currentActivity, sp, new SqPayCallBackListener() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFail(String s) {
            }
        });
    }



}
