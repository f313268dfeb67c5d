/*
 * Holds a list of car brand items, tells whether it has any, and moves it across Android Parcels
 * as a typed list. getCarBrandVO builds a new instance from an HttpResultItem: it reads that
 * item's carList entries and copies eleven named string values from each one into an
 * ItemCarBrandVO. The method reads nothing from the object it is called on, so any instance, even
 * an empty one, can serve as the caller.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.standard.component.http.HttpResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 车品牌
 */
public class CarBrandVO implements Parcelable {

    private List<ItemCarBrandVO> carList;

    public List<ItemCarBrandVO> getCarList() {
        return carList;
    }

    public void setCarList(List<ItemCarBrandVO> list) {
        carList = list;
    }

    /**
     * True for both a null list and an empty one, so callers need not check for null first.
     */
    public boolean isEmpty() {
        return carList == null || carList.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list comes back as null through createTypedArrayList.
        dest.writeTypedList(this.carList);
    }

    public CarBrandVO() {
    }

    protected CarBrandVO(Parcel in) {
        this.carList = in.createTypedArrayList(ItemCarBrandVO.CREATOR);
    }

    public static final Parcelable.Creator<CarBrandVO> CREATOR = new Parcelable.Creator<CarBrandVO>() {
        @Override
        public CarBrandVO createFromParcel(Parcel source) {
            return new CarBrandVO(source);
        }

        @Override
        public CarBrandVO[] newArray(int size) {
            return new CarBrandVO[size];
        }
    };

    /**
     * Returns null for a null input. When carList is missing or empty it returns a new instance
     * whose list is still null, so isEmpty is true in that case. With two entries, the result
     * holds two ItemCarBrandVO in the same order.
     */
    public CarBrandVO getCarBrandVO(HttpResultItem httpResultItem) {
        if(httpResultItem==null) return null;
        CarBrandVO carBrandVO = new CarBrandVO();
        List<HttpResultItem> list = httpResultItem.getItems("carList");
        if(list==null || list.size()<=0) return carBrandVO;
        List<ItemCarBrandVO> carList = new ArrayList<>();
        for(int i= 0; i<list.size(); i++) {
            HttpResultItem item = list.get(i);
            ItemCarBrandVO itemCarBrandVO = new ItemCarBrandVO();
            itemCarBrandVO.setBrandName(item.getString("brandName"));
            itemCarBrandVO.setBrandCode(item.getString("brandCode"));
            itemCarBrandVO.setBrandImg(item.getString("brandImg"));
            itemCarBrandVO.setCarTypeCode(item.getString("carTypeCode"));
            itemCarBrandVO.setCarTypeName(item.getString("carTypeName"));
            itemCarBrandVO.setCreateTime(item.getString("createTime"));
            itemCarBrandVO.setCarVersion(item.getString("carVersion"));
            itemCarBrandVO.setCreater(item.getString("creater"));
            itemCarBrandVO.setRemark(item.getString("remark"));
            itemCarBrandVO.setEditTime(item.getString("editTime"));
            itemCarBrandVO.setEditor(item.getString("editor"));
            carList.add(itemCarBrandVO);
        }
        carBrandVO.setCarList(carList);
        return carBrandVO;
    }

    @Override
    public String toString() {
        return "CarBrandVO{" +
                "list=" + carList +
                '}';
    }
}
