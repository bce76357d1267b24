/*
 * Describes one purchase: product, item, whether it is a subscription, and the pay server's order
 * id. It implements Parcelable so it can travel in an Intent.
 */
package com.dalrolio.pay.client.entity;

import android.os.Parcel;
import android.os.Parcelable;

// What is bought: handed to PayActivity as the extra "PayInfo"
public class PayInfo implements Parcelable {

    private String productId;
    private String itemId;
    private boolean subscribe;
    /**
     * Not set by the constructor. It stays null until setPayServerOrderId is called, and it is
     * carried through the parcel.
     */
    private String payServerOrderId;

    public PayInfo(String productId, String itemId, boolean subscribe) {
        this.productId = productId;
        this.itemId = itemId;
        this.subscribe = subscribe;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Changing one order without the
     * other mixes up the fields.
     */
    protected PayInfo(Parcel in) {
        productId = in.readString();
        itemId = in.readString();
        // The boolean travels as an int: 1 for true, 0 for false.
        subscribe = in.readInt() != 0;
        payServerOrderId = in.readString();
    }

    public String getProductId() {
        return productId;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean getSubscribe() {
        return subscribe;
    }

    public String getPayServerOrderId() {
        return payServerOrderId;
    }

    public void setPayServerOrderId(String payServerOrderId) {
        this.payServerOrderId = payServerOrderId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(itemId);
        dest.writeInt(subscribe ? 1 : 0);
        dest.writeString(payServerOrderId);
    }

    /**
     * Android unmarshals a PayInfo through this static field, by way of the Parcel constructor.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
