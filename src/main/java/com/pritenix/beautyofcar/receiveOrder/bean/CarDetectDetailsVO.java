/*
 * Carries the photo, voice and reading details recorded when a car is received, together with a
 * result number, code and description, and moves them across Android Parcels. It holds seventeen
 * int fields, five strings and one float; each is plain data with a getter and setter and no
 * checks. writeToParcel and the Parcel constructor walk the fields in the same fixed order,
 * switching between int, string and float calls, so both the order and the type of each call must
 * stay matched on the two sides. toString prints every field by name.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接车信息：车贴照片信息
 */
public class CarDetectDetailsVO implements Parcelable {

    /**
     * res_num, res_code and res_desc are the first three values in the Parcel, ahead of carNumber.
     */
    private int res_num;
    private String res_code;
    private String res_desc;
    /**
     * 车牌号
     */
    private String carNumber;
    /**
     * 油表读数
     */
    private int oilMeterNumber;

    //车的俯看图
    private int overlookOne;
    /**
     * Spelled overLookTwo with a capital L while its pair is overlookOne; the getter and setter
     * follow each spelling as written.
     */
    private int overLookTwo;

    //车的右视图
    private int rightLookOne;
    /**
     * Like every view value in this class, held as an int that starts at 0 and is never
     * range-checked.
     */
    private int rightLookTwo;
    private int rightLookThree;
    private int rightLookFour;

    //左视图
    private int leftLookOne;
    private int leftLookTwo;
    private int leftLookThree;
    private int leftLookFour;

    /**
     * The front and back fields are parcelled right after leftLookFour, in the same order as they
     * are declared.
     */
    private int frontLookOne;
    private int frontLookTwo;
    private int backLookOne;
    private int backLookTwo;

    /**
     * rec_picsUrl and rec_voiceUrl are single strings, written to the Parcel after backLookTwo and
     * before voiceTime.
     */
    private String rec_picsUrl;

    private String rec_voiceUrl;

    //语音时长
    private float voiceTime;
    /**
     * 记录照片提交是否发生失败
     */
    private int isChecked;


    /**
     * Each accessor below gets or sets one field directly; the ints and the float read 0 and the
     * strings read null until they are set.
     */
    public int getRes_num() {
        return res_num;
    }

    public void setRes_num(int res_num) {
        this.res_num = res_num;
    }

    public String getRes_code() {
        return res_code;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public String getRes_desc() {
        return res_desc;
    }

    public void setRes_desc(String res_desc) {
        this.res_desc = res_desc;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public int getOilMeterNumber() {
        return oilMeterNumber;
    }

    public void setOilMeterNumber(int oilMeterNumber) {
        this.oilMeterNumber = oilMeterNumber;
    }

    public int getOverlookOne() {
        return overlookOne;
    }

    public void setOverlookOne(int overlookOne) {
        this.overlookOne = overlookOne;
    }

    public int getOverLookTwo() {
        return overLookTwo;
    }

    public void setOverLookTwo(int overLookTwo) {
        this.overLookTwo = overLookTwo;
    }

    public int getRightLookOne() {
        return rightLookOne;
    }

    public void setRightLookOne(int rightLookOne) {
        this.rightLookOne = rightLookOne;
    }

    public int getRightLookTwo() {
        return rightLookTwo;
    }

    public void setRightLookTwo(int rightLookTwo) {
        this.rightLookTwo = rightLookTwo;
    }

    public int getRightLookThree() {
        return rightLookThree;
    }

    public void setRightLookThree(int rightLookThree) {
        this.rightLookThree = rightLookThree;
    }

    public int getRightLookFour() {
        return rightLookFour;
    }

    public void setRightLookFour(int rightLookFour) {
        this.rightLookFour = rightLookFour;
    }

    public int getLeftLookOne() {
        return leftLookOne;
    }

    public void setLeftLookOne(int leftLookOne) {
        this.leftLookOne = leftLookOne;
    }

    public int getLeftLookTwo() {
        return leftLookTwo;
    }

    public void setLeftLookTwo(int leftLookTwo) {
        this.leftLookTwo = leftLookTwo;
    }

    public int getLeftLookThree() {
        return leftLookThree;
    }

    public void setLeftLookThree(int leftLookThree) {
        this.leftLookThree = leftLookThree;
    }

    public int getLeftLookFour() {
        return leftLookFour;
    }

    public void setLeftLookFour(int leftLookFour) {
        this.leftLookFour = leftLookFour;
    }

    public int getFrontLookOne() {
        return frontLookOne;
    }

    public void setFrontLookOne(int frontLookOne) {
        this.frontLookOne = frontLookOne;
    }

    public int getFrontLookTwo() {
        return frontLookTwo;
    }

    public void setFrontLookTwo(int frontLookTwo) {
        this.frontLookTwo = frontLookTwo;
    }

    public int getBackLookOne() {
        return backLookOne;
    }

    public void setBackLookOne(int backLookOne) {
        this.backLookOne = backLookOne;
    }

    public int getBackLookTwo() {
        return backLookTwo;
    }

    public void setBackLookTwo(int backLookTwo) {
        this.backLookTwo = backLookTwo;
    }

    public String getRec_picsUrl() {
        return rec_picsUrl;
    }

    public void setRec_picsUrl(String rec_picsUrl) {
        this.rec_picsUrl = rec_picsUrl;
    }

    public String getRec_voiceUrl() {
        return rec_voiceUrl;
    }

    public void setRec_voiceUrl(String rec_voiceUrl) {
        this.rec_voiceUrl = rec_voiceUrl;
    }

    /**
     * isChecked is stored as an int, so its getter and setter pass any value through unchanged.
     */
    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Returns 0.0f until a value is set or read from a Parcel.
     */
    public float getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(float voiceTime) {
        this.voiceTime = voiceTime;
    }

    @Override
    public String toString() {
        // Quotes the string fields and prints null ones as null; voiceTime appears in float form,
        // for example 3.5.
        return "CarDetectDetailsVO{" +
                "res_num=" + res_num +
                ", res_code='" + res_code + '\'' +
                ", res_desc='" + res_desc + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", oilMeterNumber=" + oilMeterNumber +
                ", overlookOne=" + overlookOne +
                ", overLookTwo=" + overLookTwo +
                ", rightLookOne=" + rightLookOne +
                ", rightLookTwo=" + rightLookTwo +
                ", rightLookThree=" + rightLookThree +
                ", rightLookFour=" + rightLookFour +
                ", leftLookOne=" + leftLookOne +
                ", leftLookTwo=" + leftLookTwo +
                ", leftLookThree=" + leftLookThree +
                ", leftLookFour=" + leftLookFour +
                ", frontLookOne=" + frontLookOne +
                ", frontLookTwo=" + frontLookTwo +
                ", backLookOne=" + backLookOne +
                ", backLookTwo=" + backLookTwo +
                ", rec_picsUrl='" + rec_picsUrl + '\'' +
                ", rec_voiceUrl='" + rec_voiceUrl + '\'' +
                ", voiceTime=" + voiceTime +
                ", isChecked=" + isChecked +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three result values and carNumber, then fifteen ints from oilMeterNumber to
     * backLookTwo, then the two URL strings, voiceTime as a float and finally isChecked.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.res_num);
        dest.writeString(this.res_code);
        dest.writeString(this.res_desc);
        dest.writeString(this.carNumber);
        // oilMeterNumber is written as an int, right after the last string that comes before the
        // view ints.
        dest.writeInt(this.oilMeterNumber);
        dest.writeInt(this.overlookOne);
        dest.writeInt(this.overLookTwo);
        dest.writeInt(this.rightLookOne);
        dest.writeInt(this.rightLookTwo);
        dest.writeInt(this.rightLookThree);
        dest.writeInt(this.rightLookFour);
        dest.writeInt(this.leftLookOne);
        dest.writeInt(this.leftLookTwo);
        dest.writeInt(this.leftLookThree);
        dest.writeInt(this.leftLookFour);
        dest.writeInt(this.frontLookOne);
        dest.writeInt(this.frontLookTwo);
        dest.writeInt(this.backLookOne);
        dest.writeInt(this.backLookTwo);
        dest.writeString(this.rec_picsUrl);
        dest.writeString(this.rec_voiceUrl);
        // The only float; the constructor must read it with readFloat at this same position, or
        // voiceTime comes back wrong.
        dest.writeFloat(this.voiceTime);
        // isChecked is written last, so the constructor also ends with it.
        dest.writeInt(this.isChecked);
    }

    /**
     * Leaves every field at its Java default: 0, 0.0f or null.
     */
    public CarDetectDetailsVO() {
    }

    /**
     * Restores each field with the read call that matches its write call, in the same order.
     * Changing only one side misplaces values; reading carNumber with readInt, for example, would
     * leave every later read misaligned.
     */
    protected CarDetectDetailsVO(Parcel in) {
        this.res_num = in.readInt();
        this.res_code = in.readString();
        this.res_desc = in.readString();
        this.carNumber = in.readString();
        this.oilMeterNumber = in.readInt();
        this.overlookOne = in.readInt();
        this.overLookTwo = in.readInt();
        this.rightLookOne = in.readInt();
        this.rightLookTwo = in.readInt();
        this.rightLookThree = in.readInt();
        this.rightLookFour = in.readInt();
        this.leftLookOne = in.readInt();
        this.leftLookTwo = in.readInt();
        this.leftLookThree = in.readInt();
        this.leftLookFour = in.readInt();
        this.frontLookOne = in.readInt();
        this.frontLookTwo = in.readInt();
        this.backLookOne = in.readInt();
        this.backLookTwo = in.readInt();
        this.rec_picsUrl = in.readString();
        this.rec_voiceUrl = in.readString();
        this.voiceTime = in.readFloat();
        this.isChecked = in.readInt();
    }

    /**
     * Parcel calls createFromParcel to run the protected constructor and newArray to build typed
     * arrays.
     */
    public static final Creator<CarDetectDetailsVO> CREATOR = new Creator<CarDetectDetailsVO>() {
        @Override
        public CarDetectDetailsVO createFromParcel(Parcel source) {
            return new CarDetectDetailsVO(source);
        }

        @Override
        public CarDetectDetailsVO[] newArray(int size) {
            return new CarDetectDetailsVO[size];
        }
    };
}
