/*
 * Holds one goods line with stock, price, warehouse and quantity fields, under two sets of names
 * for the same data. goodsId/partID, goodsName/partName, goodsModel/partType, unitPrice/price and
 * number/addNum are paired, and the setter for either member of a pair writes both. writeToParcel
 * and the Parcel constructor move all 21 fields in one fixed order, and CREATOR uses that
 * constructor to rebuild an item.
 */
package com.pritenix.beautyofcar.purchase.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 入库型号
 */
public class AddShopVO implements Parcelable {
    private String goodsId; //型号ID
    private String goodsName;// 型号名
    private String goodsModel;// 配件型号
    private String goodsClassId;
    private int stockNum;//库存量
    private float unitPrice; // 入库单价
    /**
     * Boxed with a default of 0, so it becomes null only through setCheckTag(null) or a null read
     * from a parcel.
     */
    private Integer checkTag = 0; // 是否冲红
    private String warehouseID; // 仓库id
    private int updateNumber;//修改入库数量
    /**
     * Boxed and starts at 1 for each new instance, and like checkTag it can carry null through a
     * parcel.
     */
    private Integer countLine = 1;//订单上加入总数量
    private float purchasePrice; // 采购价格
    private float partFavorPrice;// 客户优惠价

    private String warranty; // 质保
    private String partName;
    private String partType;
    private float price;
    private String partID;
    /**
     * number and addNum both start at 1, so the pair agrees before any setter runs.
     */
    private int number = 1; //旧件数量
    private int addNum = 1; // 增购件数
    /**
     * Starts non-null, but setNeedPartsid or a parcel read may still store null.
     */
    private String needPartsid = "";
    private String remark;

    public AddShopVO(){

    }

    public Integer getCountLine() {
        return countLine;
    }

    public void setCountLine(Integer countLine) {
        this.countLine = countLine;
    }

    public int getUpdateNumber() {
        return updateNumber;
    }

    public void setUpdateNumber(int updateNumber) {
        this.updateNumber = updateNumber;
    }

    public String getWarehouseID() {
        return warehouseID;
    }

    public void setWarehouseID(String warehouseID) {
        this.warehouseID = warehouseID;
    }


    public String getGoodsClassId() {
        return goodsClassId;
    }

    public void setGoodsClassId(String goodsClassId) {
        this.goodsClassId = goodsClassId;
    }

    public Integer getCheckTag() {
        return checkTag;
    }

    public void setCheckTag(Integer checkTag) {
        this.checkTag = checkTag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Also copies the id into partID, so getPartID returns the same value, and setPartID does the
     * reverse.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        this.partID = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Also writes partName, and setPartName writes goodsName back, so either getter returns the
     * last name set.
     */
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        this.partName = goodsName;
    }

    public String getGoodsModel() {
        return goodsModel;
    }

    /**
     * Joins name and model with two spaces, so "Filter" and "A1" give "Filter  A1"; a null field
     * appears as the text "null".
     */
    public String getNameAndType() {
        return this.goodsName + "  " + this.goodsModel;
    }


    /**
     * Also writes partType, and setPartType mirrors back into goodsModel.
     */
    public void setGoodsModel(String goodsModel) {
        this.goodsModel = goodsModel;
        this.partType = goodsModel;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    /**
     * Also sets price, and setPrice mirrors the other way; purchasePrice and partFavorPrice are
     * separate fields that neither setter touches.
     */
    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
        this.price = unitPrice;
    }

    public float getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(float purchasePrice) {
        this.purchasePrice = purchasePrice;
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
        this.goodsModel = partType;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
        this.unitPrice = price;
    }

    public String getPartID() {
        return partID;
    }

    public void setPartID(String partID) {
        this.partID = partID;
        this.goodsId = partID;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Setting either number or addNum writes both, so setNumber(3) makes getAddNum return 3 as
     * well.
     */
    public void setNumber(int number) {
        this.number = number;
        this.addNum = number;
    }

    public int getAddNum() {
        return addNum;
    }

    public void setAddNum(int addNum) {
        this.addNum = addNum;
        this.number = addNum;
    }

    public String getWarranty() {
        return warranty;
    }

    public void setWarranty(String warranty) {
        this.warranty = warranty;
    }

    public float getPartFavorPrice() {
        return partFavorPrice;
    }

    public void setPartFavorPrice(float partFavorPrice) {
        this.partFavorPrice = partFavorPrice;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsModel);
        dest.writeString(this.goodsClassId);
        dest.writeInt(this.stockNum);
        dest.writeFloat(this.unitPrice);
        // writeValue lets checkTag and countLine stay null, unlike the int and float writes, which
        // always store a number.
        dest.writeValue(this.checkTag);
        dest.writeString(this.warehouseID);
        dest.writeInt(this.updateNumber);
        dest.writeValue(this.countLine);
        dest.writeFloat(this.purchasePrice);
        dest.writeFloat(this.partFavorPrice);
        dest.writeString(this.warranty);
        dest.writeString(this.partName);
        dest.writeString(this.partType);
        dest.writeFloat(this.price);
        dest.writeString(this.partID);
        dest.writeInt(this.number);
        dest.writeInt(this.addNum);
        dest.writeString(this.needPartsid);
        dest.writeString(this.remark);
    }

    /**
     * Field initializers run first and then every field is overwritten from the parcel, so paired
     * fields come back exactly as written rather than through the syncing setters.
     */
    protected AddShopVO(Parcel in) {
        this.goodsId = in.readString();
        this.goodsName = in.readString();
        this.goodsModel = in.readString();
        this.goodsClassId = in.readString();
        this.stockNum = in.readInt();
        this.unitPrice = in.readFloat();
        this.checkTag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.warehouseID = in.readString();
        this.updateNumber = in.readInt();
        this.countLine = (Integer) in.readValue(Integer.class.getClassLoader());
        this.purchasePrice = in.readFloat();
        this.partFavorPrice = in.readFloat();
        this.warranty = in.readString();
        this.partName = in.readString();
        this.partType = in.readString();
        this.price = in.readFloat();
        this.partID = in.readString();
        this.number = in.readInt();
        this.addNum = in.readInt();
        this.needPartsid = in.readString();
        this.remark = in.readString();
    }

    public static final Parcelable.Creator<AddShopVO> CREATOR = new Parcelable.Creator<AddShopVO>() {
        @Override
        public AddShopVO createFromParcel(Parcel source) {
            return new AddShopVO(source);
        }

        @Override
        public AddShopVO[] newArray(int size) {
            return new AddShopVO[size];
        }
    };
}
