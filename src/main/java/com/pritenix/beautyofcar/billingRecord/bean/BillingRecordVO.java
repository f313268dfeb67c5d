/*
 * Wraps a list of billing records on top of the shared response fields, and sends both through a
 * Parcel. The parent's fields are written first, then the list, and the Parcel constructor reads
 * them back in that same order.
 */
package com.pritenix.beautyofcar.billingRecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BillingRecordVO extends FatherVO {

    /**
     * Lets Android rebuild this object from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<BillingRecordVO> CREATOR = new Parcelable.Creator<BillingRecordVO>() {
        @Override
        public BillingRecordVO createFromParcel(Parcel source) {
            return new BillingRecordVO(source);
        }

        @Override
        public BillingRecordVO[] newArray(int size) {
            return new BillingRecordVO[size];
        }
    };
private List<ItemBillingRecordVO> dataList;



	public List<ItemBillingRecordVO> getDataList() {
		return dataList;
	}
	public void setDataList(List<ItemBillingRecordVO> dataList) {
		this.dataList = dataList;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields; the constructor must read the list last for the two
        // sides to line up.
        dest.writeTypedList(this.dataList);
    }

    public BillingRecordVO() {
    }

    protected BillingRecordVO(Parcel in) {
        super(in);
        // The list is rebuilt with ItemBillingRecordVO.CREATOR, so every element must be that
        // type.
        this.dataList = in.createTypedArrayList(ItemBillingRecordVO.CREATOR);
    }
}
