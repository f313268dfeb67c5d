/*
 * Describes one part or goods line and moves it across Android Parcels: name, type, price, stock,
 * ID, warranty, discount price, a nullable check tag, a quantity and a needed-part ID. Four values
 * are kept in pairs under two names: goodsName and partName, goodsType and partType, goodsPrice
 * and price, goodsTD and partID. A setter on either side of a pair writes both fields, so after
 * setPartName("Filter") getGoodsName also returns "Filter". The no-arg constructor sets number to
 * 1 and needPartsid to an empty string, while the Parcel constructor takes every field straight
 * from the Parcel.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemAddPartVO implements Parcelable {

    private String goodsName; //商品名称
    private String goodsType; //商品型号
    private float goodsPrice; //商品价格
    private int stock; //库存
    private String goodsTD;//商品编号
    /**
     * Integer rather than int, so it can be null; writeValue and readValue carry that null across
     * a Parcel.
     */
    private Integer checkTag;
    private float partFavorPrice; //配件优惠价格

    private String warranty;//保修时间
    /**来源于添加配件的配件细节*/
    private String partName;
    private String partType;
    private float price;
    private String partID;

    private int number; //默认数量为1
    private String needPartsid; //需要配件的ID

    /**
     * number starts at 1 and needPartsid at an empty string rather than null, so an item created
     * here parcels a non-null string.
     */
    public ItemAddPartVO() {
        number = 1;
        needPartsid = "";
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Also sets partName; a later setPartName overwrites both again, so the last call wins.
     */
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        this.partName = goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
        this.partType = goodsType;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
        this.price = goodsPrice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getGoodsTD() {
        return goodsTD;
    }

    public void setGoodsTD(String goodsTD) {
        this.goodsTD = goodsTD;
        this.partID = goodsTD;
    }

    public String getWarranty() {
        return warranty;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    public Integer getCheckTag() {
        return checkTag;
    }

    public void setCheckTag(Integer checkTag) {
        this.checkTag = checkTag;
    }

    public float getPartFavorPrice() {
        return partFavorPrice;
    }

    public void setPartFavorPrice(float partFavorPrice) {
        this.partFavorPrice = partFavorPrice;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
        this.goodsName = partName;
    }

    public String getPartType() {
        return partType;
    }

    public void setPartType(String partType) {
        this.partType = partType;
        this.goodsType = partType;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
        this.goodsPrice = price;
    }

    public String getPartID() {
        return partID;
    }

    public void setPartID(String partID) {
        this.partID = partID;
        this.goodsTD = partID;
    }

    public int getNumber() {
        return number;
    }

    /**
     * No lower bound is applied; zero or negative quantities are stored as given.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public String getNeedPartsid() {
        return needPartsid;
    }

    public void setNeedPartsid(String needPartsid) {
        this.needPartsid = needPartsid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes both members of each mirrored pair separately, fourteen values in all, in the order
     * the fields are declared.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsType);
        dest.writeFloat(this.goodsPrice);
        dest.writeInt(this.stock);
        dest.writeString(this.goodsTD);
        // writeValue tags the value's type, so a null checkTag is restored as null instead of 0.
        dest.writeValue(this.checkTag);
        dest.writeFloat(this.partFavorPrice);
        dest.writeString(this.warranty);
        dest.writeString(this.partName);
        dest.writeString(this.partType);
        dest.writeFloat(this.price);
        dest.writeString(this.partID);
        dest.writeInt(this.number);
        dest.writeString(this.needPartsid);
    }

    /**
     * Bypasses the no-arg constructor, so number and needPartsid take the parcelled values rather
     * than the defaults; the reads must keep the write order.
     */
    protected ItemAddPartVO(Parcel in) {
        this.goodsName = in.readString();
        this.goodsType = in.readString();
        this.goodsPrice = in.readFloat();
        this.stock = in.readInt();
        this.goodsTD = in.readString();
        // The cast relies on checkTag having been written by writeValue as an Integer or as null.
        this.checkTag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.partFavorPrice = in.readFloat();
        this.warranty = in.readString();
        this.partName = in.readString();
        this.partType = in.readString();
        this.price = in.readFloat();
        this.partID = in.readString();
        this.number = in.readInt();
        this.needPartsid = in.readString();
    }

    /**
     * Parcel uses this to call the protected constructor; AddPartListVO reads its typed list
     * through it.
     */
    public static final Parcelable.Creator<ItemAddPartVO> CREATOR = new Parcelable.Creator<ItemAddPartVO>() {
        @Override
        public ItemAddPartVO createFromParcel(Parcel source) {
            return new ItemAddPartVO(source);
        }

        @Override
        public ItemAddPartVO[] newArray(int size) {
            return new ItemAddPartVO[size];
        }
    };
}
