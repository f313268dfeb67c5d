/*
 * Holds one car-brand entry for the receive-order screens and passes it between Android components
 * as a Parcelable. It extends BaseIndexPinyinBean and returns brandName through getTarget. The
 * type field marks an entry as common (1) or ordinary (2) and defaults to ordinary. An entry can
 * also carry commonUseList, a nested list of the same class, which is parceled recursively along
 * with the other fields. writeToParcel and the Parcel constructor share one fixed field order, so
 * any change to one must be made in the other as well.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 车型Item VO
 */

public class ItemCarBrandVO extends BaseIndexPinyinBean {
    //1 代表是 常用车型
    public static final int TYPE_ONE=1;
    //2 代表是 普通车型
    public static final int TYPE_TWO=2;
    /**
     * 传递过来的字段:
     * yearType (车型年限)
     * brandNum(车型英文编码)
     * carBrand(车型中文名)
     */
    /**
     * type=2   代表TYPE_TWO 的时候说明是普通的车型item
     * type=1   代表TYPE_ONE 的时候说明是 常用的车型item
     */
    protected int type=TYPE_TWO;
    /***
     * brandCode 车型编码
     */
    private String brandCode;
    /***
     * brandName 车型名称
     */
    private String brandName;

    /**
     * localImagePath  车型logo的本地地址
     */
    private String localImagePath;

    /**
     * brandImg	车型logo的网络地址
     */
    private String brandImg;
    /**
     * carTypeCode	车型类型编码
     */
    private String carTypeCode;
    /**
     * carTypeName	车型类型名
     */
    private String carTypeName;
    /**
     * carVersion	车型型号
     */
    private String carVersion;
    /**
     * createTime	创建时间
     */
    private String createTime;
    /**
     * creater	创建人
     */
    private String creater;
    /**
     * editTime	编辑时间
     */
    private String editTime;
    /**
     * editor	编辑人
     */
    private String editor;
    /**
     * emissions	排放标准
     */
    private String emissions;
    /**
     * id	ID
     */
    private int id;
    /**
     * remark	备注
     */
    private String remark;
    /**
     * status	状态
     */
    private String status;
    /**
     * version	版本
     */

    private int version;

    /**
     * yearType 车型年限
     */
    private String yearType;

    /**
     * *
     * common 是否是常用车型
     */
    private  String common;

    /**
     * 常用车型
     * */
    private List<ItemCarBrandVO> commonUseList;


    /**
     * Sets type to TYPE_TWO again after the base constructor runs, so a new entry counts as
     * ordinary until setType(TYPE_ONE) marks it as common.
     */
    public ItemCarBrandVO() {
        super();
        type=TYPE_TWO;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until set, and also after unparceling
     * an entry that had no list.
     */
    public List<ItemCarBrandVO> getCommonUseList() {
        return commonUseList;
    }

    public void setCommonUseList(List<ItemCarBrandVO> commonUseList) {
        this.commonUseList = commonUseList;
    }

    /**
     * These static accessors return the same values as the TYPE_TWO and TYPE_ONE constants.
     */
    public static int getTypeTwo() {
        return TYPE_TWO;
    }

    public static int getTypeOne() {
        return TYPE_ONE;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String carBrand) {
        this.brandName = carBrand;
    }

    public String getBrandCode() {
        return brandCode;
    }

    /**
     * Writes the same brandCode field as setBrandCode, so when input supplies both brandNum and
     * brandCode, only the value set last is kept.
     */
    public void setBrandNum(String brandCode) {
        this.brandCode = brandCode;
    }


    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getBrandImg() {
        return brandImg;
    }

    public void setBrandImg(String brandImg) {
        this.brandImg = brandImg;
    }

    public String getCarTypeCode() {
        return carTypeCode;
    }

    public void setCarTypeCode(String carTypeCode) {
        this.carTypeCode = carTypeCode;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCarVersion() {
        return carVersion;
    }

    public void setCarVersion(String carVersion) {
        this.carVersion = carVersion;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getEmissions() {
        return emissions;
    }

    public void setEmissions(String emissions) {
        this.emissions = emissions;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getYearType() {
        return yearType;
    }

    public void setYearType(String yearType) {
        this.yearType = yearType;
    }

    public String getCommon() {
        return common;
    }

    /**
     * Setting common does not change type; the two fields are independent in this class.
     */
    public void setCommon(String common) {
        this.common = common;
    }


    /**
     * Returns brandName as the target value for the base class. The result is null while no name
     * has been set.
     */
    @Override
    public String getTarget() {
        return brandName;
    }

    /**
     * Prints only the scalar fields, labelling brandName as carBrand. It leaves out common,
     * commonUseList and type.
     */
    @Override
    public String toString() {
        return "ItemCarBrandVO{" +
                "yearType='" + yearType + '\'' +
                ", brandCode='" + brandCode + '\'' +
                ", carBrand='" + brandName + '\'' +
                ", localImagePath='" + localImagePath + '\'' +
                ", brandImg='" + brandImg + '\'' +
                ", carTypeCode='" + carTypeCode + '\'' +
                ", carTypeName='" + carTypeName + '\'' +
                ", carVersion='" + carVersion + '\'' +
                ", createTime='" + createTime + '\'' +
                ", creater='" + creater + '\'' +
                ", editTime='" + editTime + '\'' +
                ", editor='" + editor + '\'' +
                ", emissions='" + emissions + '\'' +
                ", id=" + id +
                ", remark='" + remark + '\'' +
                ", status='" + status + '\'' +
                ", version=" + version +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eighteen scalar fields, then the nested list, then type. No super call is made, so
     * only fields declared here go into the parcel. The Parcel constructor reads them back in
     * exactly this order, so adding, dropping or moving a write without the matching read shifts
     * every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brandCode);
        dest.writeString(this.brandName);
        dest.writeString(this.localImagePath);
        dest.writeString(this.brandImg);
        dest.writeString(this.carTypeCode);
        dest.writeString(this.carTypeName);
        dest.writeString(this.carVersion);
        dest.writeString(this.createTime);
        dest.writeString(this.creater);
        dest.writeString(this.editTime);
        dest.writeString(this.editor);
        dest.writeString(this.emissions);
        dest.writeInt(this.id);
        dest.writeString(this.remark);
        dest.writeString(this.status);
        dest.writeInt(this.version);
        dest.writeString(this.yearType);
        dest.writeString(this.common);
        // writeTypedList writes -1 for a null list; otherwise it writes the size and then each
        // nested entry through its own writeToParcel, so deep lists are written recursively.
        dest.writeTypedList(this.commonUseList);
        dest.writeInt(this.type);
    }

    /**
     * Rebuilds an entry by reading in the same order writeToParcel wrote. The type read last
     * overwrites the field's default. Base-class fields get only what the implicit no-argument
     * super constructor sets.
     */
    protected ItemCarBrandVO(Parcel in) {
        this.brandCode = in.readString();
        this.brandName = in.readString();
        this.localImagePath = in.readString();
        this.brandImg = in.readString();
        this.carTypeCode = in.readString();
        this.carTypeName = in.readString();
        this.carVersion = in.readString();
        this.createTime = in.readString();
        this.creater = in.readString();
        this.editTime = in.readString();
        this.editor = in.readString();
        this.emissions = in.readString();
        this.id = in.readInt();
        this.remark = in.readString();
        this.status = in.readString();
        this.version = in.readInt();
        this.yearType = in.readString();
        this.common = in.readString();
        // Rebuilds the nested list with this class's own CREATOR. A -1 size yields null, and a
        // size of 0 yields an empty ArrayList.
        this.commonUseList = in.createTypedArrayList(ItemCarBrandVO.CREATOR);
        this.type = in.readInt();
    }

    /**
     * Rebuilds entries from a Parcel. newArray only allocates an array filled with nulls.
     */
    public static final Parcelable.Creator<ItemCarBrandVO> CREATOR = new Parcelable.Creator<ItemCarBrandVO>() {
        @Override
        public ItemCarBrandVO createFromParcel(Parcel source) {
            return new ItemCarBrandVO(source);
        }

        @Override
        public ItemCarBrandVO[] newArray(int size) {
            return new ItemCarBrandVO[size];
        }
    };
}
