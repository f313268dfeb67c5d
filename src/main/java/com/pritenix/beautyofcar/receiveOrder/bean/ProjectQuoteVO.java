/*
 * Holds a repair and construction price quote for a received order. It carries response status
 * fields, the total and favorable prices, a quoted flag, repair items, parts, and two discount
 * rates. getProjectQuoteVO builds a quote from a JSON string, turning each repair object into an
 * ItemMaintainProjectVO and each part object into an AddShopVO. The result can then pass between
 * components as a Parcelable, with writeToParcel and the Parcel constructor sharing one field
 * order.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.standard.component.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接单VO  -  维修，施工报价 实体类
 */

public class ProjectQuoteVO implements Parcelable {

    /**
     * These response fields are never filled by getProjectQuoteVO; they are set only through
     * setters or by unparceling.
     */
    private int res_num;// 响应码
    private String res_code;// 响应码对应值
    private String res_desc;// 异常描述

    private float totalPrice;//项目总价
    private float favorablePrice;//优惠价格
    private int isQuoted; //是否报价
    private List<ItemMaintainProjectVO> repair; // 维修项目
    private List<AddShopVO> part; //配件
    /**
     * Both discounts start at 10.0 and are not read by getProjectQuoteVO, so a parsed quote keeps
     * 10.0 unless a setter changes it.
     */
    private double maintainDiscount=10.0;//维修工时折扣
    private double partsDiscount=10.0;//配件折扣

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

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public float getFavorablePrice() {
        return favorablePrice;
    }

    public void setFavorablePrice(float favorablePrice) {
        this.favorablePrice = favorablePrice;
    }

    public int getIsQuoted() {
        return isQuoted;
    }

    public void setIsQuoted(int isQuoted) {
        this.isQuoted = isQuoted;
    }

    /**
     * Null until set. getProjectQuoteVO leaves it null when the repair array is empty or parsing
     * stops before reaching it.
     */
    public List<ItemMaintainProjectVO> getRepair() {
        return repair;
    }

    public void setRepair(List<ItemMaintainProjectVO> repair) {
        this.repair = repair;
    }

    public List<AddShopVO> getPart() {
        return part;
    }

    public void setPart(List<AddShopVO> part) {
        this.part = part;
    }

    public double getMaintainDiscount() {
        return maintainDiscount;
    }

    public void setMaintainDiscount(double maintainDiscount) {
        this.maintainDiscount = maintainDiscount;
    }

    public double getPartsDiscount() {
        return partsDiscount;
    }

    public void setPartsDiscount(double partsDiscount) {
        this.partsDiscount = partsDiscount;
    }

    public ProjectQuoteVO() {
        super();
    }


    /**
     * Returns null for a null or empty string. Otherwise it creates the result first and fills it
     * step by step. On a JSONException it logs the error and returns the partly filled object, so
     * every field after the failing key keeps its default. A non-numeric totalPrice,
     * favorablePrice or part price makes Float.valueOf throw NumberFormatException, which is not a
     * JSONException and propagates to the caller.
     */
    public static ProjectQuoteVO getProjectQuoteVO(String json) {
        if(json==null || json.length()==0){
            return null;
        }
        ProjectQuoteVO projectQuoteVO = null;
        try {
            projectQuoteVO = new ProjectQuoteVO();
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when isQuoted is missing or not a number. The two price keys use get
            // instead and throw JSONException when absent.
            projectQuoteVO.setIsQuoted(object.optInt("isQuoted"));
            // get(...).toString() accepts a price as either a JSON number or a numeric string;
            // both 199.5 and "199.5" become 199.5f.
            projectQuoteVO.setTotalPrice(Float.valueOf(object.get("totalPrice").toString()));
            projectQuoteVO.setFavorablePrice(Float.valueOf(object.get("favorablePrice").toString()));
            //解析 维修项目的列表
            JSONArray repairs = object.getJSONArray("repair");
            // An empty array leaves repair null rather than setting an empty list.
            if (repairs != null && repairs.length()>0) {
                List<ItemMaintainProjectVO> repairList = new ArrayList<>();
                for (int i=0;i<repairs.length();i++) {
                    ItemMaintainProjectVO maintainProItem = new ItemMaintainProjectVO();
                    JSONObject repair = repairs.getJSONObject(i);
                    // Only the name and price are copied, so needItemsid stays "" on each parsed
                    // item. setRePairPrice also records priceLength; a price of 80 becomes "80"
                    // with length 2.
                    maintainProItem.setRepairName(repair.getString("repairName"));
                    maintainProItem.setRePairPrice(repair.get("rePairPrice").toString());
                    repairList.add(maintainProItem);
                }
                projectQuoteVO.setRepair(repairList);
            }
            //解析 配件的列表
            JSONArray parts = object.getJSONArray("part");
            if (parts != null && parts.length()>0) {
                List<AddShopVO> partList =new ArrayList<AddShopVO>();
                for (int j=0;j<parts.length();j++) {
                    AddShopVO addShop = new AddShopVO();
                    JSONObject shop = parts.getJSONObject(j);
                    addShop.setGoodsName(shop.getString("partName"));
                    addShop.setUnitPrice(Float.valueOf(shop.get("price").toString()));
                    addShop.setGoodsModel(shop.getString("partType"));
                    // The quantity falls back to 1 when number is absent.
                    addShop.setAddNum(shop.optInt("number",1));
                    addShop.setWarranty(shop.getString("warranty"));
                    addShop.setGoodsId(shop.getString("partID"));
                    partList.add(addShop);
                }
                projectQuoteVO.setPart(partList);
            }
        } catch (JSONException e) {
            // Reports the error through LogUtils, and the method goes on to return the partly
            // filled object.
            LogUtils.uploadErrorLogInfo("ProjectQuoteVO","解析错误ProjectQuoteVO",e);
        }
        return projectQuoteVO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field. The two typed lists are
     * rebuilt with their element classes' CREATORs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.res_num);
        dest.writeString(this.res_code);
        dest.writeString(this.res_desc);
        dest.writeFloat(this.totalPrice);
        dest.writeFloat(this.favorablePrice);
        dest.writeInt(this.isQuoted);
        dest.writeTypedList(this.repair);
        dest.writeTypedList(this.part);
        dest.writeDouble(this.maintainDiscount);
        dest.writeDouble(this.partsDiscount);
    }

    protected ProjectQuoteVO(Parcel in) {
        this.res_num = in.readInt();
        this.res_code = in.readString();
        this.res_desc = in.readString();
        this.totalPrice = in.readFloat();
        this.favorablePrice = in.readFloat();
        this.isQuoted = in.readInt();
        this.repair = in.createTypedArrayList(ItemMaintainProjectVO.CREATOR);
        this.part = in.createTypedArrayList(AddShopVO.CREATOR);
        this.maintainDiscount=in.readDouble();
        this.partsDiscount=in.readDouble();
    }

    public static final Creator<ProjectQuoteVO> CREATOR = new Creator<ProjectQuoteVO>() {
        @Override
        public ProjectQuoteVO createFromParcel(Parcel source) {
            return new ProjectQuoteVO(source);
        }

        @Override
        public ProjectQuoteVO[] newArray(int size) {
            return new ProjectQuoteVO[size];
        }
    };

    @Override
    public String toString() {
        return "ProjectQuoteVO{" +
                "res_num=" + res_num +
                ", res_code='" + res_code + '\'' +
                ", res_desc='" + res_desc + '\'' +
                ", totalPrice=" + totalPrice +
                ", favorablePrice=" + favorablePrice +
                ", isQuoted=" + isQuoted +
                ", repair=" + repair +
                ", part=" + part +
                ", maintainDiscount=" + maintainDiscount +
                ", partsDiscount=" + partsDiscount +
                '}';
    }
}
