/*
 * Carries one repair item of a quote: a service code, name and price, held as strings that start
 * empty. The three strings are parceled in a fixed order.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 维修项目
 */

public class ItemMaintainProjectVO implements Parcelable {

    private String  needItemsid="";//服务编码
    private String repairName="";//服务名称
    private String rePairPrice="";//服务价格
    /**
     * Derived from the price text, because setRePairPrice stores its character count; for example,
     * "128.50" gives 6. It is not parceled, so a copy rebuilt from a Parcel holds 0 here.
     */
    private int priceLength;//价格的长度 不用赋值

    public ItemMaintainProjectVO() {
    }

    /**
     * Reads name, price, then id, matching writeToParcel. Fields are assigned directly, so
     * setRePairPrice is skipped and priceLength is not recomputed.
     */
    protected ItemMaintainProjectVO(Parcel in) {
        this.repairName = in.readString();
        this.rePairPrice = in.readString();
        this.needItemsid=in.readString();
    }

    public String getNeedItemsid() {
        return needItemsid;
    }

    public void setNeedItemsid(String needItemsid) {
        this.needItemsid = needItemsid;
    }

    public String getRepairName() {
        return repairName;
    }

    public void setRepairName(String repairName) {
        this.repairName = repairName;
    }

    public String getRePairPrice() {
        return rePairPrice;
    }

    /**
     * Also updates priceLength. A null argument is stored first and then throws
     * NullPointerException when its length is taken.
     */
    public void setRePairPrice(String rePairPrice) {
        this.rePairPrice = rePairPrice;
        setPriceLength(rePairPrice.length());
    }

    public int getPriceLength() {
        return priceLength;
    }

    public void setPriceLength(int priceLength) {
        this.priceLength = priceLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order repairName, rePairPrice, needItemsid must stay in step with the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.repairName);
        dest.writeString(this.rePairPrice);
        dest.writeString(this.needItemsid);
    }

    public static final Creator<ItemMaintainProjectVO> CREATOR = new Creator<ItemMaintainProjectVO>() {
        @Override
        public ItemMaintainProjectVO createFromParcel(Parcel source) {
            return new ItemMaintainProjectVO(source);
        }

        @Override
        public ItemMaintainProjectVO[] newArray(int size) {
            return new ItemMaintainProjectVO[size];
        }
    };

    @Override
    public String toString() {
        return "ItemMaintainProjectVO{" +
                "repairName='" + repairName + '\'' +
                ", rePairPrice='" + rePairPrice + '\'' +
                ", needItemsid='" + needItemsid + '\'' +
                ", priceLength=" + priceLength +
                '}';
    }
}
