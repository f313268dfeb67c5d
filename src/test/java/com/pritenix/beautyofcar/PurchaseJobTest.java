package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.Fragment.AddShopFragment;
import com.pritenix.beautyofcar.purchase.PurchaseStorageActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageSearchActivity;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.beautyofcar.search.SearchActivity;
import com.pritenix.standard.component.Dialog.SelectDataActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.StandIns;
import stubs.Store;

/** Jobs 37, 38 and 41: a purchase (stock-in) order, picking goods into it, a new goods item. */
public class PurchaseJobTest extends PurchaseSteps {

    @Test
    public void purchaseTwoGoodsIntoSecondWarehouseRaisesStock() {
        // The order opens on 主仓库, and the buyer field only toasts because no buyer has been added
        // for this shop.
        PurchaseStorageActivity purchase = openPurchase();
        assertEquals("主仓库", text(purchase, R.id.purchase_storage_select_store_id));
        click(purchase, R.id.purchase_storage_select_user_id);
        toast("您还没有添加采购员");
        click(purchase, R.id.purchase_storage_select_store_id);
        pick(next(SelectDataActivity.class), "二号仓库", purchase);
        supplier(purchase, 2);
        click(purchase, R.id.purchase_time);
        // The date dialog's content view holds the pickers: the first child of the content, then
        // its second child, then that child's first child is the year NumberPicker.
        ViewGroup dates = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        NumberPicker year = (NumberPicker) ((ViewGroup) ((ViewGroup) dates.getChildAt(0)).getChildAt(1)).getChildAt(0);
        // Moving the year back by one leaves the rest of today's date as it was, so the expected
        // text is the new year followed by today's date from its fifth character on.
        year.setValue(year.getValue() - 1);
        dialog("确定");
        String date = text(purchase, R.id.purchase_time);
        assertEquals(year.getValue() + Store.today().substring(4), date);

        // Three goods are added so that deleting the third one can be checked: the list goes from
        // 3 rows to 2.
        addGoods(purchase, "美孚1号全合成机油", "龟牌洗车液", "3M车蜡");
        ListView order = purchase.findViewById(R.id.select_lv_data);
        rows(order, 3);
        tap(order.getAdapter().getView(2, null, order).findViewById(R.id.purchase_storage_trash_id));
        rows(order, 2);
        edit(purchase, 0, "300", "460", "3");
        // Blank buy and sell prices keep the values the row already has, so only the quantity
        // changes to 4. The total price of 1160 therefore uses the second row's own purchase price
        // of 65.
        edit(purchase, 1, "", "", "4");
        assertEquals("共7件", text(purchase, R.id.purchase_all_number_id));
        assertEquals("¥1160.00", text(purchase, R.id.purchase_all_price_id)); // 300×3 + 65×4

        click(purchase, R.id.purchase_sumbit_id);
        dialog("确定");
        toast("入库成功");
        assertTrue(purchase.isFinishing());
        Store store = StandIns.store();
        synchronized (store) {
            // Three stock counts in 二号仓库 and G1's saved selling price are joined into one string,
            // so one failure shows all four values. The 460 typed as the first row's selling price
            // is stored as G1's unitPrice.
            assertEquals("9 14 0 460.0", store.stockNum("G1", "W2") + " " + store.stockNum("G5", "W2") + " "
                    + store.stockNum("G6", "W2") + " " + store.goods("SZ0001", "G1").unitPrice);
            Store.Movement mv = store.movements.get(store.movements.size() - 1);
            // The newest movement carries supplier S2, picked from row 2 of the supplier search.
            // It also carries the date chosen in the dialog and the same 1160 total as the screen.
            assertEquals("S2 " + date + " 1160.0", mv.supplierId + " " + mv.date + " " + mv.totalPrice);
        }
    }

    @Test
    public void purchaseChecksComeInOrderBeforeTheConfirmDialog() {
        Store store = StandIns.store();
        // The warehouses are copied before the list is cleared, so the finally block can restore
        // them even if an assertion fails in between.
        List<Store.Warehouse> warehouses = new ArrayList<>(store.warehouses);
        synchronized (store) {
            store.warehouses.clear();
        }
        try {
            click(login(OWNER, OWNER_PASSWORD), R.id.main_page_function_purchase_id);
            PurchaseStorageActivity purchase = next(PurchaseStorageActivity.class);
            // With no warehouse at all, submitting stops at the first check, 请选择仓库, before any
            // supplier or goods check.
            click(purchase, R.id.purchase_sumbit_id);
            toast("请选择仓库");
            click(purchase, R.id.purchase_storage_select_store_id);
            toast("暂无仓库");
        } finally {
            synchronized (store) {
                store.warehouses.addAll(warehouses);
            }
        }
        // From here the submit checks come one at a time, in order: supplier, then goods, then a
        // non-zero total, and only then the confirm dialog.
        PurchaseStorageActivity purchase = openPurchase();
        click(purchase, R.id.purchase_sumbit_id);
        toast("请选择供应商");
        supplier(purchase, 1);
        click(purchase, R.id.purchase_sumbit_id);
        toast("请添加商品");
        addGoods(purchase, "壳牌喜力HX7机油");
        // A buy price of 0 with a quantity of 2 gives 0 × 2 = 0, which trips the zero-total check.
        edit(purchase, 0, "0", "", "2");
        click(purchase, R.id.purchase_sumbit_id);
        toast("总额不能为0，请修改采购单价");
        // The quantity field is left blank, so it keeps 2. The total becomes 150 × 2 = 300 and the
        // checks pass.
        edit(purchase, 0, "150", "", "");
        int movements = store.movements.size();
        click(purchase, R.id.purchase_sumbit_id);
        dialog("取消");
        assertFalse(purchase.isFinishing());
        // Cancelling the confirm dialog keeps the screen open and records no movement: the
        // movement count is unchanged.
        assertEquals(movements, store.movements.size());
    }

    @Test
    public void pickGoodsByClassAndKeywordWithAddedGoodsLocked() {
        // The new class is linked to big class C3 by parentId and belongs to shop SZ0001, so it
        // appears as a small class of the third big class.
        Store.GoodsClass tyres = new Store.GoodsClass(); // a small class with no goods
        tyres.id = "C31";
        tyres.depNumber = "SZ0001";
        tyres.name = "冬季胎";
        tyres.parentId = "C3";
        StandIns.store().classes.add(tyres);
        PurchaseStorageActivity purchase = openPurchase();
        click(purchase, R.id.purchase_add_shop_id);
        PurchaseStorageFunctionActivity add = next(PurchaseStorageFunctionActivity.class);
        ListView list = goods(add);
        // Before a warehouse is picked, the goods list shows stock from the order's own warehouse.
        assertEquals("库存: 20", stock(list, "美孚1号全合成机油"));
        click(add, R.id.tv_head_title_right); // the warehouse picker hands back "code" -1: nothing chosen
        shadowOf(add).receiveResult(next(SelectDataActivity.class).getIntent(), Activity.RESULT_OK, new Intent().putExtra("code", -1));
        click(add, R.id.tv_head_title_right);
        pick(next(SelectDataActivity.class), "二号仓库", add);
        // The stock column is reloaded for the picked warehouse. The wait polls until the figure
        // for the same goods changes to 6.
        waitFor("stock of 二号仓库", () -> stock(list, "美孚1号全合成机油").equals("库存: 6"));
        pickClass(add, 2, "冬季胎"); // 轮胎 ▸ 冬季胎
        toast("暂无数据");
        pickClass(add, 0, "滤清器"); // 保养件 ▸ 滤清器
        rows(goods(add), 4); // header, 马勒机油滤芯, 曼牌空气滤芯, footer
        tick(goods(add), "马勒机油滤芯");
        click(add, R.id.add_purchase_sumbit_id);
        back(purchase, add);

        click(purchase, R.id.purchase_add_shop_id);
        add = next(PurchaseStorageFunctionActivity.class);
        ListView all = goods(add);
        // Goods that are already on the order are shown with their tick box disabled.
        int locked = row(all, "马勒机油滤芯");
        assertFalse(all.getAdapter().getView(locked, null, all).findViewById(R.id.add_shop_check_id).isEnabled());
        int other = row(all, "曼牌空气滤芯"); // a row view recycled for the locked row does not tick its former row
        // The view built for the other row is passed to getView as the convertView for the locked
        // row. Tapping that view must not change the other row's data.
        tap(all.getAdapter().getView(locked, all.getAdapter().getView(other, null, all), all));
        // A checkTag of 0 means the other row is still unticked.
        assertEquals(0, (int) ((AddShopVO) all.getAdapter().getItem(other)).getCheckTag());
        click(add, R.id.purchase_add_shop_search_right_id);
        PurchaseStorageSearchActivity search = next(PurchaseStorageSearchActivity.class);
        type(search, R.id.search_content_et, "滤芯");
        click(search, R.id.search_tv);
        ListView found = search.holder.listView;
        rows(found, 4);
        // Row 1, the first goods row after the header, is the goods already on the order, and it
        // stays locked in the search results too.
        assertFalse(found.getAdapter().getView(1, null, found).findViewById(R.id.add_shop_check_id).isEnabled());
        type(search, R.id.search_content_et, "雪地胎"); // nothing found: the earlier rows go
        click(search, R.id.search_tv);
        // Only the header and footer rows are left.
        rows(found, 2);
        type(search, R.id.search_content_et, "滤芯");
        click(search, R.id.search_tv);
        rows(found, 4);
        click(search, R.id.search_complete_tv);
        // Completing with nothing ticked is refused with a toast.
        toast("请选择要添加的数据");
        tick(found, "曼牌空气滤芯");
        click(search, R.id.search_complete_tv);
        back(add, search);
        back(purchase, add);
        ListView order = purchase.findViewById(R.id.select_lv_data);
        rows(order, 2);
        // The picked filter becomes the order's second row. Its row text begins with the goods
        // name, then a tab, then its code.
        assertEquals(1, row(order, "曼牌空气滤芯\tC27003"));
    }

    @Test
    public void editedPricesStayAndZeroQuantitiesZeroTheTotal() {
        PurchaseStorageActivity purchase = openPurchase();
        supplier(purchase, 1);
        addGoods(purchase, "龟牌洗车液");
        // The first row is set to 40 × 2. Adding another goods item afterwards must keep that edit
        // instead of reloading the row.
        edit(purchase, 0, "40", "", "2");
        addGoods(purchase, "3M车蜡");
        assertEquals("¥200.00", text(purchase, R.id.purchase_all_price_id)); // 40×2 + 120×1
        // A lone "." is refused as not a number, and the row keeps its values.
        edit(purchase, 0, ".", "", "");
        toast("您输入的不是数字");
        edit(purchase, 0, "", "", "0");
        // With both quantities at 0, the total is 0 even though the prices are set, so submitting
        // is refused.
        edit(purchase, 1, "", "", "0");
        click(purchase, R.id.purchase_sumbit_id);
        toast("总额不能为0，请修改采购单价");
    }

    @Test
    public void pickerWithoutChoiceAndAddedSupplierKeepTheOrderGoing() {
        PurchaseStorageActivity purchase = openPurchase();
        click(purchase, R.id.purchase_storage_select_store_id);
        Activity picker = next(SelectDataActivity.class); // it hands back "code" -1: nothing chosen
        // A result with code -1 counts as no choice, and the warehouse stays 主仓库.
        shadowOf(purchase).receiveResult(picker.getIntent(), Activity.RESULT_OK, new Intent().putExtra("code", -1));
        assertEquals("主仓库", text(purchase, R.id.purchase_storage_select_store_id));
        click(purchase, R.id.purchase_storage_add_supplier_id);
        Activity added = next(PurchaseStorageFunctionActivity.class); // hands back the supplier it added
        // The supplier id and company handed back by the add-supplier screen become the order's
        // supplier. The movement later records S2 without the supplier search being used.
        shadowOf(purchase).receiveResult(added.getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("supplierId", "S2").putExtra("supplierCompany", "广州驰达润滑油贸易公司"));
        addGoods(purchase, "龟牌洗车液");
        click(purchase, R.id.purchase_sumbit_id);
        dialog("确定");
        toast("入库成功");
        Store store = StandIns.store();
        synchronized (store) {
            assertEquals("S2", store.movements.get(store.movements.size() - 1).supplierId);
        }
    }

    @Test
    public void newGoodsItemAfterItsChecksIsBoughtAndHeld() {
        PurchaseStorageActivity purchase = openPurchase();
        // The header's right button opens the new-goods form. Each press of its own right button
        // either toasts the first failed check or saves the item.
        click(purchase, R.id.tv_head_title_right);
        PurchaseStorageFunctionActivity add = next(PurchaseStorageFunctionActivity.class);
        click(add, R.id.tv_head_title_right);
        toast("请选择商品分类");
        click(add, R.id.add_new_classify_s_id);
        SearchActivity classes = next(SearchActivity.class);
        ListView small = classes.findViewById(R.id.two_classify_id);
        small.performItemClick(null, row(small, "机油"), 0);
        click(classes, R.id.tv_head_title_right);
        back(add, classes);
        assertEquals("保养件    机油", text(add, R.id.add_new_classify_s_id));
        // The purchase-price field is listed twice. On the second pass it holds "0", and the same
        // check still fires before "25" is typed. The loop goes: press, expect checks[i], type
        // typed[i].
        int[] fields = {R.id.purchase_storage_input_shop_id, R.id.sell_shop_id, R.id.sell_shop_id, R.id.sell_shop_count_id,
                R.id.sell_shop_price_id};
        String[] typed = {"嘉实多极护机油", "0", "25", "4", "39.9"};
        String[] checks = {"请输入商品名称", "请输入采购价", "请输入采购价", "请输入采购数量", "请输入指导价"};
        for (int i = 0; i < fields.length; i++) {
            // The toast is reset before each press, so each toast() call sees only the toast from
            // that press.
            ShadowToast.reset();
            click(add, R.id.tv_head_title_right);
            toast(checks[i]);
            type(add, fields[i], typed[i]);
        }
        int[] numeric = {R.id.sell_shop_id, R.id.sell_shop_count_id};
        // "." is not a number, and 99999999999 is larger than the int maximum of 2147483647. Each
        // bad value is swapped for a valid one after its toast.
        String[] bad = {".", "99999999999"}, good = {"25", "4"};
        for (int i = 0; i < numeric.length; i++) {
            type(add, numeric[i], bad[i]);
            ShadowToast.reset();
            click(add, R.id.tv_head_title_right);
            toast("您输入的不是数字");
            type(add, numeric[i], good[i]);
        }
        type(add, R.id.purchase_storage_input_remark_shop_id, "新品");
        click(add, R.id.tv_head_title_right);
        // Saving the form adds the new goods item to the order. Submitting then saves the item and
        // buys its quantity into the order's warehouse.
        back(purchase, add);
        supplier(purchase, 1);
        click(purchase, R.id.purchase_sumbit_id);
        dialog("确定");
        toast("入库成功");
        Store store = StandIns.store();
        synchronized (store) {
            Store.Goods g = store.goods.get(store.goods.size() - 1);
            // The new goods item is the last one in the store. Its class is C11, the 保养件 ▸ 机油
            // class picked above. It holds a purchase price of 25, a guide price of 39.9 and the
            // remark, and its 4 units are in W1.
            assertEquals("嘉实多极护机油 C11 25.0 39.9 新品 4", g.goodsName + " " + g.goodsClassId + " " + g.purchasePrice
                    + " " + g.unitPrice + " " + g.remark + " " + store.stockNum(g.goodsId, "W1"));
        }
    }

    @Test
    public void goodsPickerWithoutArgumentsOpensItsSearch() {
        click(openPurchase(), R.id.tv_head_title_right);
        PurchaseStorageFunctionActivity host = next(PurchaseStorageFunctionActivity.class);
        // An AddShopFragment created with no arguments replaces the form. Its search button must
        // still start the goods search instead of failing.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.purchase_function_view, new AddShopFragment()).commitNow();
        click(host, R.id.purchase_add_shop_search_right_id);
        assertEquals(PurchaseStorageSearchActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editScreenWithAShortRightTitleStillChecksStock() {
        EditDataVO vo = new EditDataVO("修改数量", "机油", "库存数量: 5", "无", "数量", "1");
        // With compareData set to 5, a quantity above 5 is refused as a stock shortage.
        vo.setCompareData(5);
        EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class,
                new Intent(app(), EditDataActivity.class).putExtras(EditDataActivity.setBundle(vo))).setup().get();
        assertEquals("无", text(edit, R.id.edit_title_type_two_right_id));
        assertEquals("1", ((TextView) edit.findViewById(R.id.edit_content_three_value_id)).getHint().toString());
        // 9 is greater than 5, so submitting toasts the shortage and the screen stays open.
        type(edit, R.id.edit_content_three_value_id, "9");
        click(edit, R.id.edit_data_sumbit_bt);
        toast("当前库存量不足,请补充库存");
        assertFalse(edit.isFinishing());
    }
}
