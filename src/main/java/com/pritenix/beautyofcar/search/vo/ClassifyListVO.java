/*
 * Holds a list of ClassifyVO entries on top of the BaseVO fields and makes the whole object
 * Parcelable. writeToParcel writes the inherited fields through super and then the typed list. The
 * Parcel constructor reads them back in that same order, and CREATOR is what Android uses to
 * rebuild instances.
 */
package com.pritenix.beautyofcar.search.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.standard.component.base.BaseVO;

import java.util.List;

/**
 * 分类数据集合(vo对象)
 *
 */

public class ClassifyListVO extends BaseVO implements Parcelable {
    /**
     * 分类对象集合
     **/
    private List<ClassifyVO> dataList;

    public List<ClassifyVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<ClassifyVO> dataList) {
        this.dataList = dataList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.dataList);
    }

    public ClassifyListVO() {
    }

    protected ClassifyListVO(Parcel in) {
        super(in);
        // Must read in the same order writeToParcel wrote; createTypedArrayList gives null back
        // when a null list was written.
        this.dataList = in.createTypedArrayList(ClassifyVO.CREATOR);
    }

    public static final Creator<ClassifyListVO> CREATOR = new Creator<ClassifyListVO>() {
        @Override
        public ClassifyListVO createFromParcel(Parcel source) {
            return new ClassifyListVO(source);
        }

        @Override
        public ClassifyListVO[] newArray(int size) {
            return new ClassifyListVO[size];
        }
    };
}
