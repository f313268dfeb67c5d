/*
 * Holds one stock item: its ids, name, model, prices, stock and check counts, and a quantity to
 * add. The no-argument constructor starts addNum at 1, while one read from a Parcel takes whatever
 * addNum was written. writeToParcel and the Parcel constructor handle the fields in the same fixed
 * order. The boxed Integer fields go through writeValue and readValue so a null survives, and the
 * floats and addNum are written as primitives.
 */
package com.pritenix.beautyofcar.stockList.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class StockVO implements Parcelable {

    private String goodsId;
    private String goodsName;
    private String goodsModel;
    private float unitPrice;
    private float purchasePrice;
    private Integer stockNum;
    private Integer lastCheckNum;
    private String warehouseID;
    private Integer checkTag;
    /**
     * Primitive, so it is never null; it starts at 1 for new items and is copied as a plain int
     * through a Parcel.
     */
    private int addNum;

    public int getAddNum() {
        return addNum;
    }

    public void setAddNum(int addNum) {
        this.addNum = addNum;
    }

    public Integer getCheckTag() {
        return checkTag;
    }

    public void setCheckTag(Integer checkTag) {
        this.checkTag = checkTag;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsModel() {
        return goodsModel;
    }

    public void setGoodsModel(String goodsModel) {
        this.goodsModel = goodsModel;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public float getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(float purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Integer getStockNum() {
        return stockNum;
    }

    public void setStockNum(Integer stockNum) {
        this.stockNum = stockNum;
    }

    public Integer getLastCheckNum() {
        return lastCheckNum;
    }

    public void setLastCheckNum(Integer lastCheckNum) {
        this.lastCheckNum = lastCheckNum;
    }

    public String getWarehouseID() {
        return warehouseID;
    }

    /**
     * Joins name and model with two spaces; by Java string concatenation a null part appears as
     * the text "null", for example name "Wax" and model null give "Wax  null".
     */
    public String getNameAndModel() {
        return goodsName + "  " + goodsModel;
    }

    public void setWarehouseID(String warehouseID) {
        this.warehouseID = warehouseID;
    }

    /**
     * addNum starts at 1 here; the other fields keep Java defaults, so the Integer fields are null
     * and the floats are 0.
     */
    public StockVO() {
        addNum=1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsModel);
        dest.writeFloat(this.unitPrice);
        dest.writeFloat(this.purchasePrice);
        dest.writeValue(this.stockNum);
        dest.writeValue(this.lastCheckNum);
        dest.writeString(this.warehouseID);
        dest.writeValue(this.checkTag);
        dest.writeInt(this.addNum);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; readValue returns null for a
     * written null, so those three Integer fields can come back null.
     */
    protected StockVO(Parcel in) {
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.goodsModel = in.readString();
        this.unitPrice = in.readFloat();
        this.purchasePrice = in.readFloat();
        this.stockNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastCheckNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.warehouseID = in.readString();
        this.checkTag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.addNum = in.readInt();
    }

    public static final Parcelable.Creator<StockVO> CREATOR = new Parcelable.Creator<StockVO>() {
        @Override
        public StockVO createFromParcel(Parcel source) {
            return new StockVO(source);
        }

        @Override
        public StockVO[] newArray(int size) {
            return new StockVO[size];
        }
    };
}
