// Stand-in for the closed billing SDK: the order that the game asks to be paid.
package com.quicksdk.entity;

public class OrderInfo {
    private String cpOrderID;
    private String goodsName;
    private int count;
    private float amount;
    private String goodsID;
    private String goodsDesc;
    private float price;
    private String extrasParams;
    private String callbackUrl;

    public String getCpOrderID() { return cpOrderID; }
    public String getExtrasParams() { return extrasParams; }
    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setCount(int count) { this.count = count; }
    public void setAmount(float amount) { this.amount = amount; }
    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public void setPrice(float price) { this.price = price; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }

    @Override
    public String toString() {
        return cpOrderID + ": " + count + " x " + goodsID + " (" + goodsName + ", " + goodsDesc + ") at " + price
                + " = " + amount + ", extras " + extrasParams + ", callback " + callbackUrl;
    }
}
