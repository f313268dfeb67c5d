/*
 * Holds one main-page response as plain fields (status number, code and description, login type,
 * today's and this month's sales, nine integer role values, several identifier strings and a
 * nested ImageVO) and moves it between Android components as a Parcelable. Getters and setters
 * only read and write the fields. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR is the entry point Android uses
 * to call that constructor, so the write order and the read order must always change together.
 */
package com.pritenix.beautyofcar.main;

import android.os.Parcel;
import android.os.Parcelable;

public class MainPageVO implements Parcelable{
    /**
     * Response status fields, written first to the parcel and read first from it.
     */
    private int res_num;
    private int res_code;
    private String res_desc;

    private int loginType;

    /**
     * Sales figures are kept as float and travel through writeFloat/readFloat, so they hold float
     * precision only.
     */
    private float todaySales;
    private float monthSales;

    /**
     * Role values are opaque ints here: this class only stores and parcels them, and the shown
     * code gives them no meaning.
     */
    private int receiveCarforOrderRole;
    private int recordRole;
    private int employeeRole;
    private int customerRole;
    private int memberRole;
    private int returnCarRole;
    private int purchaseRole;
    private int stockListRole;
    private int returnGoodsRole;
    private String depNumber;

    private String pmsoperatord_id;
    private String loginName;

    private String rec_userPhone;
    private String createtime;

    /**
     * Nested object written with writeParcelable, so ImageVO has to be Parcelable itself.
     */
    private ImageVO data;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getRec_userPhone() {
        return rec_userPhone;
    }

    public void setRec_userPhone(String rec_userPhone) {
        this.rec_userPhone = rec_userPhone;
    }

    public String getDepNumber() {
        return depNumber;
    }

    public void setDepNumber(String depNumber) {
        this.depNumber = depNumber;
    }

    public String getPmsoperatord_id() {
        return pmsoperatord_id;
    }

    public void setPmsoperatord_id(String pmsoperatord_id) {
        this.pmsoperatord_id = pmsoperatord_id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getRes_num() {
        return res_num;
    }

    public void setRes_num(int res_num) {
        this.res_num = res_num;
    }

    public int getRes_code() {
        return res_code;
    }

    public void setRes_code(int res_code) {
        this.res_code = res_code;
    }

    public String getRes_desc() {
        return res_desc;
    }

    public void setRes_desc(String res_desc) {
        this.res_desc = res_desc;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public float getTodaySales() {
        return todaySales;
    }

    public void setTodaySales(float todaySales) {
        this.todaySales = todaySales;
    }

    public float getMonthSales() {
        return monthSales;
    }

    public void setMonthSales(float monthSales) {
        this.monthSales = monthSales;
    }

    public int getReceiveCarforOrderRole() {
        return receiveCarforOrderRole;
    }

    public void setReceiveCarforOrderRole(int receiveCarforOrderRole) {
        this.receiveCarforOrderRole = receiveCarforOrderRole;
    }

    public int getRecordRole() {
        return recordRole;
    }

    public void setRecordRole(int recordRole) {
        this.recordRole = recordRole;
    }

    public int getEmployeeRole() {
        return employeeRole;
    }

    public void setEmployeeRole(int employeeRole) {
        this.employeeRole = employeeRole;
    }

    public int getCustomerRole() {
        return customerRole;
    }

    public void setCustomerRole(int customerRole) {
        this.customerRole = customerRole;
    }

    public int getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    public int getReturnCarRole() {
        return returnCarRole;
    }

    public void setReturnCarRole(int returnCarRole) {
        this.returnCarRole = returnCarRole;
    }

    public int getPurchaseRole() {
        return purchaseRole;
    }

    public void setPurchaseRole(int purchaseRole) {
        this.purchaseRole = purchaseRole;
    }

    public int getStockListRole() {
        return stockListRole;
    }

    public void setStockListRole(int stockListRole) {
        this.stockListRole = stockListRole;
    }

    public int getReturnGoodsRole() {
        return returnGoodsRole;
    }

    public void setReturnGoodsRole(int returnGoodsRole) {
        this.returnGoodsRole = returnGoodsRole;
    }

    public ImageVO getData() {
        return data;
    }

    public void setData(ImageVO data) {
        this.data = data;
    }

    /**
     * Prints the status, login type, sales, role values and data, but leaves out depNumber,
     * pmsoperatord_id, loginName, rec_userPhone and createtime.
     */
    @Override
    public String toString() {
        return "MainPageVO{" +
                "res_num=" + res_num +
                ", res_code=" + res_code +
                ", res_desc='" + res_desc + '\'' +
                ", loginType=" + loginType +
                ", todaySales=" + todaySales +
                ", monthSales=" + monthSales +
                ", receiveCarforOrderRole=" + receiveCarforOrderRole +
                ", recordRole=" + recordRole +
                ", employeeRole=" + employeeRole +
                ", customerRole=" + customerRole +
                ", memberRole=" + memberRole +
                ", returnCarRole=" + returnCarRole +
                ", purchaseRole=" + purchaseRole +
                ", stockListRole=" + stockListRole +
                ", returnGoodsRole=" + returnGoodsRole +
                ", data=" + data +
                '}';
    }

    /**
     * Leaves every int and float at 0 and every String and data at null until the setters fill
     * them.
     */
    public MainPageVO(){}


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ints and floats for status, login type, sales and roles first, then the five strings,
     * then the nested object. The Parcel constructor must read exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.res_num);
        dest.writeInt(this.res_code);
        dest.writeString(this.res_desc);
        dest.writeInt(this.loginType);
        dest.writeFloat(this.todaySales);
        dest.writeFloat(this.monthSales);
        dest.writeInt(this.receiveCarforOrderRole);
        dest.writeInt(this.recordRole);
        dest.writeInt(this.employeeRole);
        dest.writeInt(this.customerRole);
        dest.writeInt(this.memberRole);
        dest.writeInt(this.returnCarRole);
        dest.writeInt(this.purchaseRole);
        dest.writeInt(this.stockListRole);
        dest.writeInt(this.returnGoodsRole);
        // These strings come after all the role ints. Adding a field here without adding the
        // matching read at the same position in the constructor shifts every later value.
        dest.writeString(this.depNumber);
        dest.writeString(this.pmsoperatord_id);
        dest.writeString(this.loginName);
        dest.writeString(this.rec_userPhone);
        dest.writeString(this.createtime);
        // Writes the ImageVO's class name followed by its own contents. A null data is written as
        // a null marker and comes back as null.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Rebuilds the object by reading the values back in write order. Parcel reads are positional,
     * so a reordered line here would assign each later value to the wrong field.
     */
    protected MainPageVO(Parcel in) {
        this.res_num = in.readInt();
        this.res_code = in.readInt();
        this.res_desc = in.readString();
        this.loginType = in.readInt();
        this.todaySales = in.readFloat();
        this.monthSales = in.readFloat();
        this.receiveCarforOrderRole = in.readInt();
        this.recordRole = in.readInt();
        this.employeeRole = in.readInt();
        this.customerRole = in.readInt();
        this.memberRole = in.readInt();
        this.returnCarRole = in.readInt();
        this.purchaseRole = in.readInt();
        this.stockListRole = in.readInt();
        this.returnGoodsRole = in.readInt();
        this.depNumber = in.readString();
        this.pmsoperatord_id = in.readString();
        this.loginName = in.readString();
        this.rec_userPhone = in.readString();
        this.createtime = in.readString();
        // The ImageVO class loader is passed so the class named in the parcel can be found when
        // the object is recreated.
        this.data = in.readParcelable(ImageVO.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild MainPageVO
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<MainPageVO> CREATOR = new Parcelable.Creator<MainPageVO>() {
        @Override
        public MainPageVO createFromParcel(Parcel source) {
            return new MainPageVO(source);
        }

        @Override
        public MainPageVO[] newArray(int size) {
            return new MainPageVO[size];
        }
    };
}
