// Stand-in for the channel SDK's payment order (the SDK is not rebuilt).
package com.sqsdk.sdk.bean;

public class SqPayParams {

    private int amount;
    private int count;
    private String itemName;
    private int ratio;
    private String customParam;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }

    @Override
    public String toString() {
        return "amount=" + amount + " count=" + count + " itemName=" + itemName + " ratio=" + ratio
                + " customParam=" + customParam;
    }
}
