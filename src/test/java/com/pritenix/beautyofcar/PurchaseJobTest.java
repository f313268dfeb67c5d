package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageSearchActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageSearchSupplierActivity;
import com.pritenix.beautyofcar.search.SearchActivity;
import com.pritenix.standard.component.Dialog.SelectDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.StandIns;
import stubs.Store;

/** Jobs 37, 38 and 41: a purchase (stock-in) order, picking goods into it, a new goods item. */
public class PurchaseJobTest extends PurchaseSteps {

    @Test
    public void purchaseTwoGoodsIntoSecondWarehouseRaisesStock() {
        PurchaseStorageActivity purchase = openPurchase();
        assertEquals("主仓库", text(purchase, R.id.purchase_storage_select_store_id));
        click(purchase, R.id.purchase_storage_select_user_id);
        toast("您还没有添加采购员");
        click(purchase, R.id.purchase_storage_select_store_id);
        SelectDataActivity picker = next(SelectDataActivity.class);
        ((ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0))
                .performItemClick(null, 1, 1);
        back(picker, purchase);
        assertEquals("二号仓库", text(purchase, R.id.purchase_storage_select_store_id));
        supplier(purchase, 2);

        click(purchase, R.id.purchase_add_shop_id);
        PurchaseStorageFunctionActivity add = next(PurchaseStorageFunctionActivity.class);
        tick(goods(add), "美孚1号全合成机油", "龟牌洗车液", "3M车蜡");
        click(add, R.id.add_purchase_sumbit_id);
        back(add, purchase);
        ListView order = purchase.findViewById(R.id.select_lv_data);
        rows(order, 3);
        tap(order.getAdapter().getView(2, null, order), R.id.purchase_storage_trash_id);
        rows(order, 2);
        edit(purchase, 0, "300", "460", "3");
        edit(purchase, 1, "", "", "4");
        assertEquals("共7件", text(purchase, R.id.purchase_all_number_id));
        assertEquals("¥1160.00", text(purchase, R.id.purchase_all_price_id)); // 300×3 + 65×4

        click(purchase, R.id.purchase_sumbit_id);
        tap(null, "确定");
        toast("入库成功");
        assertTrue(purchase.isFinishing());
        Store store = StandIns.store();
        synchronized (store) {
            assertEquals(6 + 3, store.stockNum("G1", "W2"));
            assertEquals(10 + 4, store.stockNum("G5", "W2"));
            assertEquals(0, store.stockNum("G6", "W2"));
            assertEquals(460f, store.goods("SZ0001", "G1").unitPrice, 0.001);
            Store.Movement mv = store.movements.get(store.movements.size() - 1);
            assertEquals("S2|" + Store.today() + "|1160.00", mv.supplierId + "|" + mv.date + "|" + String.format("%.2f", mv.totalPrice));
        }
    }

    @Test
    public void purchaseChecksComeInOrderBeforeTheConfirmDialog() {
        Store store = StandIns.store();
        List<Store.Warehouse> warehouses;
        synchronized (store) {
            warehouses = new ArrayList<>(store.warehouses);
            store.warehouses.clear();
        }
        try {
            click(login(OWNER, OWNER_PASSWORD), R.id.main_page_function_purchase_id);
            PurchaseStorageActivity purchase = next(PurchaseStorageActivity.class);
            click(purchase, R.id.purchase_sumbit_id);
            toast("请选择仓库");
            click(purchase, R.id.purchase_storage_select_store_id);
            toast("暂无仓库");
        } finally {
            synchronized (store) {
                store.warehouses.addAll(warehouses);
            }
        }
        PurchaseStorageActivity purchase = openPurchase();
        click(purchase, R.id.purchase_sumbit_id);
        toast("请选择供应商");
        supplier(purchase, 1);
        click(purchase, R.id.purchase_sumbit_id);
        toast("请添加商品");
        click(purchase, R.id.purchase_add_shop_id);
        PurchaseStorageFunctionActivity add = next(PurchaseStorageFunctionActivity.class);
        tick(goods(add), "壳牌喜力HX7机油");
        click(add, R.id.add_purchase_sumbit_id);
        back(add, purchase);
        edit(purchase, 0, "0", "", "2");
        click(purchase, R.id.purchase_sumbit_id);
        toast("总额不能为0，请修改采购单价");
        edit(purchase, 0, "150", "", "");
        int movements = store.movements.size();
        click(purchase, R.id.purchase_sumbit_id);
        tap(null, "取消");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(purchase.isFinishing());
        synchronized (store) {
            assertEquals(movements, store.movements.size());
            assertEquals(8, store.stockNum("G2", "W1"));
        }
    }

    @Test
    public void pickGoodsByClassAndKeywordWithAddedGoodsLocked() {
        Store store = StandIns.store();
        synchronized (store) {
            Store.GoodsClass c = new Store.GoodsClass();
            c.id = "C31";
            c.depNumber = "SZ0001";
            c.name = "冬季胎";
            c.parentId = "C3";
            store.classes.add(c);
        }
        PurchaseStorageActivity purchase = openPurchase();
        click(purchase, R.id.purchase_add_shop_id);
        PurchaseStorageFunctionActivity add = next(PurchaseStorageFunctionActivity.class);
        row(goods(add), "美孚1号全合成机油");
        pickClass(add, 2, "冬季胎"); // 轮胎 ▸ 冬季胎: no goods
        toast("暂无数据");
        pickClass(add, 0, "滤清器");
        rows(goods(add), 4); // header, 马勒机油滤芯, 曼牌空气滤芯, footer
        tick(goods(add), "马勒机油滤芯");
        click(add, R.id.add_purchase_sumbit_id);
        back(add, purchase);

        click(purchase, R.id.purchase_add_shop_id);
        add = next(PurchaseStorageFunctionActivity.class);
        ListView all = goods(add);
        int locked = row(all, "马勒机油滤芯");
        assertFalse(all.getAdapter().getView(locked, null, all).findViewById(R.id.add_shop_check_id).isEnabled());
        click(add, R.id.purchase_add_shop_search_right_id);
        PurchaseStorageSearchActivity search = next(PurchaseStorageSearchActivity.class);
        type(search, R.id.search_content_et, "滤芯");
        click(search, R.id.search_tv);
        ListView found = search.holder.listView;
        rows(found, 4); // header, 马勒机油滤芯 (locked), 曼牌空气滤芯, footer
        assertFalse(found.getAdapter().getView(1, null, found).findViewById(R.id.add_shop_check_id).isEnabled());
        click(search, R.id.search_complete_tv);
        toast("请选择要添加的数据");
        tick(found, "曼牌空气滤芯");
        click(search, R.id.search_complete_tv);
        back(search, add);
        back(add, purchase);
        ListView order = purchase.findViewById(R.id.select_lv_data);
        rows(order, 2);
        assertEquals(1, row(order, "曼牌空气滤芯\tC27003"));
    }

    @Test
    public void newGoodsItemAfterItsChecksIsBoughtAndHeld() {
        PurchaseStorageActivity purchase = openPurchase();
        click(purchase, R.id.tv_head_title_right);
        PurchaseStorageFunctionActivity add = next(PurchaseStorageFunctionActivity.class);
        click(add, R.id.tv_head_title_right);
        toast("请选择商品分类");
        click(add, R.id.add_new_classify_s_id);
        SearchActivity classes = next(SearchActivity.class);
        ListView small = classes.findViewById(R.id.two_classify_id);
        rows(small, 2);
        small.performItemClick(null, 0, 0); // 保养件 ▸ 机油
        click(classes, R.id.tv_head_title_right);
        back(classes, add);
        assertEquals("保养件    机油", text(add, R.id.add_new_classify_s_id));
        String[][] steps = {{R.id.purchase_storage_input_shop_id + "", "嘉实多极护机油", "请输入商品名称"},
                {R.id.sell_shop_id + "", "0", "请输入采购价"}, {R.id.sell_shop_id + "", "25", "请输入采购价"},
                {R.id.sell_shop_count_id + "", "4", "请输入采购数量"}, {R.id.sell_shop_price_id + "", "39.9", "请输入指导价"}};
        for (String[] step : steps) {
            ShadowToast.reset();
            click(add, R.id.tv_head_title_right);
            toast(step[2]);
            type(add, Integer.parseInt(step[0]), step[1]);
        }
        type(add, R.id.purchase_storage_input_remark_shop_id, "新品");
        click(add, R.id.tv_head_title_right);
        back(add, purchase);
        supplier(purchase, 1);
        click(purchase, R.id.purchase_sumbit_id);
        tap(null, "确定");
        toast("入库成功");
        Store store = StandIns.store();
        synchronized (store) {
            Store.Goods g = store.goods.get(store.goods.size() - 1);
            assertEquals("嘉实多极护机油|C11|25.0|39.9|新品|4", g.goodsName + "|" + g.goodsClassId + "|" + g.purchasePrice
                    + "|" + g.unitPrice + "|" + g.remark + "|" + store.stockNum(g.goodsId, "W1"));
        }
    }

    private static void supplier(PurchaseStorageActivity purchase, int position) {
        click(purchase, R.id.purchase_storage_select_title_id);
        PurchaseStorageSearchSupplierActivity search = next(PurchaseStorageSearchSupplierActivity.class);
        rows(search.holder.listView, 4);
        search.holder.listView.performItemClick(null, position, 0);
        back(search, purchase);
    }

    private static ListView goods(PurchaseStorageFunctionActivity add) {
        return (ListView) ((ViewGroup) add.findViewById(R.id.stock_list_ll_layout)).getChildAt(0);
    }

    private static void tick(ListView list, String... names) {
        for (String name : names) {
            int row = row(list, name);
            tap(list.getAdapter().getView(row, null, list), R.id.add_shop_check_id);
        }
    }

    private static void tap(View row, int id) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        row.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pickClass(PurchaseStorageFunctionActivity add, int big, String name) {
        click(add, R.id.purchase_add_shop_search_id);
        ListView bigList = add.findViewById(R.id.add_one_classify_id);
        rows(bigList, 3);
        bigList.performItemClick(null, big, 0);
        ListView smallList = add.findViewById(R.id.add_two_classify_id);
        smallList.performItemClick(null, row(smallList, name), 0);
    }

    private static void edit(PurchaseStorageActivity purchase, int row, String buy, String sell, String count) {
        ListView order = purchase.findViewById(R.id.select_lv_data);
        tap(order.getAdapter().getView(row, null, order), R.id.purchase_storage_edit_id);
        EditDataActivity edit = next(EditDataActivity.class);
        type(edit, R.id.edit_content_one_value_id, buy);
        type(edit, R.id.edit_content_two_value_id, sell);
        type(edit, R.id.edit_content_three_value_id, count);
        click(edit, R.id.edit_data_sumbit_bt);
        back(edit, purchase);
    }
}
