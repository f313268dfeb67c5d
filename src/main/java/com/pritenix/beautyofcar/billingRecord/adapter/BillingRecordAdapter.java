/*
 * Binds each billing record to a list row and turns the row's taps into callbacks on one listener.
 * For every row, initialize sets texts from the record and shows or hides the push icon and the
 * settle section by order state, where 1 means waiting for checkout. The push icon responds only
 * when the record has an openid and a push flag of 1. Delete, print and settle each ask for
 * confirmation in a dialog before calling the listener. If no listener is set, taps reach nothing
 * past those dialogs.
 */
package com.pritenix.beautyofcar.billingRecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.billingRecord.bean.ItemBillingRecordVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.sweetalertdialog.SweetAlertDialog;
import com.pritenix.sweetalertdialog.SweetAlertDialogUtils;

import java.util.List;

public class BillingRecordAdapter extends ParentBaseAdapter<ItemBillingRecordVO> {
    /**
     * Kept for the confirm dialogs, while the row texts read their string resources through
     * getContext() instead.
     */
    private Context mContext;
    /**
     * May be null until setBillingRecordItemListener is called, which is why every click handler
     * checks it before calling it.
     */
    private BillingRecordItemListener recordItemListener;

    public BillingRecordAdapter(List<ItemBillingRecordVO> listData, int layoutId, Context mContext) {
        super(listData, layoutId, mContext);
        this.mContext = mContext;
    }

    @Override
    public void initialize(ParentViewHolder holder, final ItemBillingRecordVO bean, final int position) {
        final ImageView sendMessageIv = (ImageView) holder.getView(R.id.billing_record_send_message_to_weixin_iv);
        // The push icon exists only for orders waiting for checkout, state 1.
        if (bean.getOrderState() == 1) {//等待结账
            sendMessageIv.setVisibility(View.VISIBLE);
            // The icon is selected and clickable only when the openid is non-empty and push equals
            // 1; a push of 0 or an empty openid falls to the else branch.
            if (!StringUtils.isEmpty(bean.getOpenid()) && bean.getPush() == 1) {
                sendMessageIv.setSelected(true);
                sendMessageIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the push tap is debounced; the row, delete, print and settle taps
                        // are not.
                        if (!CommonUtils.isFastClick()) {
                            if (recordItemListener != null) {
                                // The icon view itself is handed over so the listener can change
                                // its look after pushing.
                                recordItemListener.onClickPush(sendMessageIv, bean);
                            }
                        }
                    }
                });
            } else {
                // Selected is set to false and the listener cleared here so this row never takes its
                // look or its push from an earlier record that could be pushed.
                sendMessageIv.setSelected(false);
                sendMessageIv.setOnClickListener(null);
            }
        } else {
            sendMessageIv.setVisibility(View.GONE);
        }
        // A tap anywhere on the row reports the position and record that were bound.
        holder.getView(R.id.item_all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordItemListener != null) {
                    recordItemListener.onItemClick(position, bean);
                }
            }
        });
        holder.setText(R.id.billing_record_car_num_tv, bean.getCarNumber());
        // The bank and car type that follow are joined by two tabs, with an empty value shown as
        // blank, so a record with only a car type "SUV" shows "\t\tSUV".
        holder.setText(R.id.billing_record_car_owner_name_tv, bean.getCustomerName());
        //用来显示保险公司  和 车型号
        holder.setText(R.id.billing_record_car_bank_and_model_tv, (StringUtils.isEmpty(bean.getBank()) ? "" : bean.getBank()) +
                        "\t\t" + (StringUtils.isEmpty(bean.getCarType()) ? "" : bean.getCarType())
        );
        // Delete reports only the position captured when the row was bound, not the record.
        holder.getView(R.id.billing_record_delete_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialogUtils.showDialog(mContext, null, "是否删除?", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (recordItemListener != null) {
                            recordItemListener.onDeleteItem(position);
                        }
                    }
                });
            }
        });
        holder.setText(R.id.billing_record_order_time_tv, bean.getOrderTime());
        // The money label is the money_str resource, a space, then the raw total price, with no
        // formatting applied.
        holder.setText(R.id.billing_record_consume_money_tv, getContext().getString(R.string.money_str) +
                " " + bean.getTotalPrice());
        // State 2 shows the receiving title, state 1 the waiting title, and any other value,
        // including 0, the completed title.
        holder.setText(R.id.billing_record_state_tv, (bean.getOrderState() == 2 ?
                getContext().getString(R.string.billing_record_state_order_receiving_title) :
                (bean.getOrderState() == 1 ? getContext().getString(R.string.billing_record_state_waiting_for_the_account_title) :
                        getContext().getString(R.string.billing_record_state_completed_title))));
        //打印按钮
        holder.getView(R.id.billing_record_prince_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialogUtils.showDialog(mContext, null, "是否打印?", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (recordItemListener != null) {
                            recordItemListener.onPrintItem(position);
                        }
                    }
                });
            }
        });
        //结账按钮
        if (bean.getOrderState() == 1) {//等待结账
            // The settle section appears only in state 1, matching the push icon.
            holder.getView(R.id.billing_record_show_settle_accounts_ll).setVisibility(View.VISIBLE);
            holder.getView(R.id.billing_record_settle_accounts_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SweetAlertDialogUtils.showDialog(mContext, null, "是否结账?", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            if (recordItemListener != null) {
                                recordItemListener.onSettleAccounts(position);
                            }
                        }
                    });
                }
            });
        } else {
            // Hidden for all other states, so a row reused from a waiting order loses its settle
            // button.
            holder.getView(R.id.billing_record_show_settle_accounts_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener; every row reads the field at click time, so rows already
     * bound use the new one.
     */
    public void setBillingRecordItemListener(BillingRecordItemListener recordItemListener) {
        this.recordItemListener = recordItemListener;
    }


    public interface BillingRecordItemListener {
        /**
         * Receives the icon view as well as the record, so the implementer can update its selected
         * state.
         */
        public void onClickPush(ImageView itemView, ItemBillingRecordVO data);

        public void onItemClick(int position, ItemBillingRecordVO data);

        public void onDeleteItem(int position);

        /**
         * 内容摘要：打印
         */
        public void onPrintItem(int position);//打印

        /**
         * 内容摘要：结账
         */
        public void onSettleAccounts(int position);
    }
}
