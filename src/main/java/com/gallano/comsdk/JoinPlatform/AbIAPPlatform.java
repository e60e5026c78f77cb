/*
 * Declares the payment calls a channel subclass supplies; MainActivity keeps one as iapPlatform,
 * and the game calls payForProduct on it.
 */
package com.gallano.comsdk.JoinPlatform;

import java.util.Map;

/**
 * The game's payment calls, implemented for each channel.
 */
public abstract class AbIAPPlatform {

    public abstract void resetPayState();

    public abstract String getOrderId(String orderId);

    public abstract void payForProduct(Map<String, String> parm);
}
