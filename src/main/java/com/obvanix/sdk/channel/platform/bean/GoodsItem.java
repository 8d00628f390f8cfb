package com.obvanix.sdk.channel.platform.bean;

/**
 * What the game sells in a payment; type 999 marks an order that the billing server had already.
 */
public class GoodsItem {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
