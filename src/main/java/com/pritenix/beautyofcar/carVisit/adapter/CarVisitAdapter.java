/*
 * Binds each car-visit item to a list row and forwards taps on the row's call icon to a
 * CarVisitListener. The activity creates the adapter with its item list and row layout, then
 * registers itself as the listener.
 */
package com.pritenix.beautyofcar.carVisit.adapter;

import android.content.Context;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.carVisit.vo.ItemCarVisitVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.StringUtils;

import java.util.List;

public class CarVisitAdapter extends ParentBaseAdapter<ItemCarVisitVO> {

    public CarVisitAdapter(List<ItemCarVisitVO> dataList, int itemContentViewID, Context context) {
        super(dataList, itemContentViewID, context);
    }

    /**
     * Stays null until setCarVisitListener is called; taps made before then are ignored.
     */
    private CarVisitListener carVisitListener;

    @Override
    public void initialize(ParentViewHolder viewHolder, final ItemCarVisitVO itemVO, int position) {
        viewHolder.setText(R.id.item_car_visit_car_number_tv, itemVO.getPlateNumber());
        viewHolder.setText(R.id.item_car_visit_owner_name_tv, itemVO.getCarOwnerName());
        // Brand and model are joined with two spaces in a single text view.
        viewHolder.setText(R.id.item_car_visit_car_model_and_brand_tv, itemVO.getCarBrand() + "  " + itemVO.getCarModel());
        // An empty mileage string is replaced by "0", so the formatter always receives a value.
        viewHolder.setText(R.id.item_car_visit_total_mileage_tv, CommonUtils.getCommaFormat(",### KM"
                , StringUtils.isEmpty(itemVO.getTotalMileage()) ? "0" : itemVO.getTotalMileage() ));
        // A fresh click listener is attached each time a row is bound. It captures that row's
        // item, so the phone number always belongs to the current position.
        viewHolder.getView(R.id.item_car_visit_call_phone_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carVisitListener != null) {
                    carVisitListener.onCallPhone(itemVO.getPhone());
                }
            }
        });
    }

    public interface CarVisitListener {
        void onCallPhone(String phone);
    }

    public void setCarVisitListener(CarVisitListener carVisitListener) {
        this.carVisitListener = carVisitListener;
    }
}
