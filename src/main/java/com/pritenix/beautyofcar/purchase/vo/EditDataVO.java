/*
 * Holds the text and settings for an editing view: main and vice titles, a second title with a
 * right-hand title, three content slots each with a label, hint and value, a report string, and
 * input controls. Each constructor fills one subset and leaves the rest null or at their defaults,
 * so which getters return data depends on the constructor chosen. All 18 fields go through
 * writeToParcel and the Parcel constructor in one matching order, and CREATOR uses that
 * constructor.
 */
package com.pritenix.beautyofcar.purchase.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class EditDataVO implements Parcelable {
    private String mainTitle;
    private String viceTitle;
    private String twoTitle;
    private String twoRightTitle;

    private String contentOne;
    private String contentTwo;
    private String contentThree;
    private String contentOneHint;
    private String contentTwoHint;
    private String contentThreeHint;
    private String contentOneValue;
    private String contentTwoValue;
    private String contentThreeValue;

    private String report;

    /**
     * Defaults to -100 unless a constructor that takes inputType, or setInputType, replaces it.
     */
    private Integer inputType = -100; //输入框输入内容控制
    private boolean isCanZero = false;  //是否可输入0
    /**
     * Defaults to true, and only the constructor ending in a boolean noChangeData or
     * setNoChangeData can change it.
     */
    private boolean noChangeData = true;
    /**
     * Defaults to -1; the constructors taking an Integer compareData and setCompareData replace
     * it, and a null passed there stays null.
     */
    private Integer compareData = -1;

    public EditDataVO() {
    }

    /**
     * Fills all three content labels and hints; twoTitle, twoRightTitle, report and the three
     * values stay null, and the input settings keep their defaults.
     */
    public EditDataVO(String mainTitle, String viceTitle, String contentOne, String contentTwo, String contentThree,
                      String contentOneHint, String contentTwoHint, String contentThreeHint) {
        this.mainTitle = mainTitle;
        this.viceTitle = viceTitle;
        this.contentOne = contentOne;
        this.contentTwo = contentTwo;
        this.contentThree = contentThree;
        this.contentOneHint = contentOneHint;
        this.contentTwoHint = contentTwoHint;
        this.contentThreeHint = contentThreeHint;
    }
    /**
     * Same fields as the eight-argument constructor, plus compareData.
     */
    public EditDataVO(String mainTitle, String viceTitle, String contentOne, String contentTwo, String contentThree,
                      String contentOneHint, String contentTwoHint, String contentThreeHint, Integer compareData) {
        this.mainTitle = mainTitle;
        this.viceTitle = viceTitle;
        this.contentOne = contentOne;
        this.contentTwo = contentTwo;
        this.contentThree = contentThree;
        this.contentOneHint = contentOneHint;
        this.contentTwoHint = contentTwoHint;
        this.contentThreeHint = contentThreeHint;
        this.compareData = compareData;
    }

    /**
     * Uses the second title pair in place of content one and two, so only the third content slot
     * gets a label and hint.
     */
    public EditDataVO(String mainTitle, String viceTitle, String twoTitle, String twoRightTitle, String contentThree,
                      String contentThreeHint) {
        this.mainTitle = mainTitle;
        this.viceTitle = viceTitle;
        this.twoTitle = twoTitle;
        this.twoRightTitle = twoRightTitle;
        this.contentThree = contentThree;
        this.contentThreeHint = contentThreeHint;
    }

    /**
     * Same as the six-argument title constructor, and also sets isCanZero.
     */
    public EditDataVO(String mainTitle, String viceTitle, String twoTitle, String twoRightTitle, String contentThree, String contentThreeHint, boolean isCanZero) {
        this.mainTitle = mainTitle;
        this.viceTitle = viceTitle;
        this.twoTitle = twoTitle;
        this.twoRightTitle = twoRightTitle;
        this.contentThree = contentThree;
        this.contentThreeHint = contentThreeHint;
        this.isCanZero = isCanZero;
    }

    /**
     * Sets only the main title and report, so every other string stays null.
     */
    public EditDataVO(String mainTitle, String report) {
        this.mainTitle = mainTitle;
        this.report = report;
    }

    /**
     * With four arguments the int is inputType, so ("T", "Qty", "hint", 2) sets inputType 2 and
     * leaves compareData at -1.
     */
    public EditDataVO(String mainTitle, String contentThree, String contentThreeHint, int inputType) {
        this.mainTitle = mainTitle;
        this.contentThree = contentThree;
        this.contentThreeHint = contentThreeHint;
        this.inputType = inputType;
    }

    /**
     * Like the four-argument constructor, but also sets noChangeData, the only constructor that
     * can set it to false.
     */
    public EditDataVO(String mainTitle, String contentThree, String contentThreeHint, int inputType, boolean noChangeData) {
        this.mainTitle = mainTitle;
        this.contentThree = contentThree;
        this.contentThreeHint = contentThreeHint;
        this.inputType = inputType;
        this.noChangeData = noChangeData;
    }

    public boolean isNoChangeData() {
        return noChangeData;
    }

    public void setNoChangeData(boolean noChangeData) {
        this.noChangeData = noChangeData;
    }

    public boolean isCanZero() {
        return isCanZero;
    }

    public void setIsCanZero(boolean canZero) {
        isCanZero = canZero;
    }

    public Integer getInputType() {
        return inputType;
    }

    public void setInputType(Integer inputType) {
        this.inputType = inputType;
    }

    /**
     * Chosen when a fifth int follows: ("T", "Qty", "hint", 10, 2) sets compareData 10 and
     * inputType 2, because the other five-argument overload expects a boolean last.
     */
    public EditDataVO(String mainTitle, String contentThree, String contentThreeHint, Integer compareData, int inputType) {
        this.mainTitle = mainTitle;
        this.contentThree = contentThree;
        this.contentThreeHint = contentThreeHint;
        this.compareData = compareData;
        this.inputType = inputType;
    }

    public Integer getCompareData() {
        return compareData;
    }

    public void setCompareData(Integer compareData) {
        this.compareData = compareData;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getTwoRightTitle() {
        return twoRightTitle;
    }

    public void setTwoRightTitle(String twoRightTitle) {
        this.twoRightTitle = twoRightTitle;
    }

    public String getTwoTitle() {
        return twoTitle;
    }

    public void setTwoTitle(String twoTitle) {
        this.twoTitle = twoTitle;
    }

    public String getContentOneValue() {
        return contentOneValue;
    }

    public void setContentOneValue(String contentOneValue) {
        this.contentOneValue = contentOneValue;
    }

    public String getContentTwoValue() {
        return contentTwoValue;
    }

    public void setContentTwoValue(String contentTwoValue) {
        this.contentTwoValue = contentTwoValue;
    }

    public String getContentThreeValue() {
        return contentThreeValue;
    }

    public void setContentThreeValue(String contentThreeValue) {
        this.contentThreeValue = contentThreeValue;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getViceTitle() {
        return viceTitle;
    }

    public void setViceTitle(String viceTitle) {
        this.viceTitle = viceTitle;
    }

    public String getContentOne() {
        return contentOne;
    }

    public void setContentOne(String contentOne) {
        this.contentOne = contentOne;
    }

    public String getContentTwo() {
        return contentTwo;
    }

    public void setContentTwo(String contentTwo) {
        this.contentTwo = contentTwo;
    }

    public String getContentThree() {
        return contentThree;
    }

    public void setContentThree(String contentThree) {
        this.contentThree = contentThree;
    }

    public String getContentOneHint() {
        return contentOneHint;
    }

    public void setContentOneHint(String contentOneHint) {
        this.contentOneHint = contentOneHint;
    }

    public String getContentTwoHint() {
        return contentTwoHint;
    }

    public void setContentTwoHint(String contentTwoHint) {
        this.contentTwoHint = contentTwoHint;
    }

    public String getContentThreeHint() {
        return contentThreeHint;
    }

    public void setContentThreeHint(String contentThreeHint) {
        this.contentThreeHint = contentThreeHint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mainTitle);
        dest.writeString(this.viceTitle);
        dest.writeString(this.twoTitle);
        dest.writeString(this.twoRightTitle);
        dest.writeString(this.contentOne);
        dest.writeString(this.contentTwo);
        dest.writeString(this.contentThree);
        dest.writeString(this.contentOneHint);
        dest.writeString(this.contentTwoHint);
        dest.writeString(this.contentThreeHint);
        dest.writeString(this.contentOneValue);
        dest.writeString(this.contentTwoValue);
        dest.writeString(this.contentThreeValue);
        // writeValue lets a null inputType or compareData survive the trip.
        dest.writeValue(this.inputType);
        // Each boolean goes as one byte, 1 for true and 0 for false, and is read back as true when
        // nonzero.
        dest.writeByte(this.isCanZero ? (byte) 1 : (byte) 0);
        dest.writeByte(this.noChangeData ? (byte) 1 : (byte) 0);
        dest.writeValue(this.compareData);
        dest.writeString(this.report);
    }

    protected EditDataVO(Parcel in) {
        // These defaults are replaced by the reads below; inputType and compareData come back null
        // if null was written.
        this.inputType = -100;
        this.isCanZero = false;
        this.noChangeData = true;
        this.compareData = -1;
        this.mainTitle = in.readString();
        this.viceTitle = in.readString();
        this.twoTitle = in.readString();
        this.twoRightTitle = in.readString();
        this.contentOne = in.readString();
        this.contentTwo = in.readString();
        this.contentThree = in.readString();
        this.contentOneHint = in.readString();
        this.contentTwoHint = in.readString();
        this.contentThreeHint = in.readString();
        this.contentOneValue = in.readString();
        this.contentTwoValue = in.readString();
        this.contentThreeValue = in.readString();
        this.inputType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isCanZero = in.readByte() != 0;
        this.noChangeData = in.readByte() != 0;
        this.compareData = (Integer) in.readValue(Integer.class.getClassLoader());
        this.report = in.readString();
    }

    public static final Parcelable.Creator<EditDataVO> CREATOR = new Parcelable.Creator<EditDataVO>() {
        @Override
        public EditDataVO createFromParcel(Parcel source) {
            return new EditDataVO(source);
        }

        @Override
        public EditDataVO[] newArray(int size) {
            return new EditDataVO[size];
        }
    };
}
