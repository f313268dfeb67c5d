package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pritenix.beautyofcar.purchase.PurchaseStorageActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageSearchSupplierActivity;

import org.junit.Test;

import stubs.StandIns;
import stubs.Store;

/** Jobs 39 and 40: find and select a supplier, register a new one. */
public class SupplierJobTest extends PurchaseSteps {

    @Test
    public void findSupplierByPageAndKeywordAndSelectIt() {
        Store store = StandIns.store();
        synchronized (store) {
            for (int i = 1; i <= 15; i++) {
                Store.Supplier s = new Store.Supplier();
                s.id = "T" + i;
                s.depNumber = "SZ0001";
                s.supplierName = "测试配件商" + i;
                store.suppliers.add(s);
            }
        }
        PurchaseStorageActivity purchase = openPurchase();
        click(purchase, R.id.purchase_storage_select_title_id);
        PurchaseStorageSearchSupplierActivity search = next(PurchaseStorageSearchSupplierActivity.class);
        ListView list = search.holder.listView;
        rows(list, 17); // header, 15 suppliers, footer
        loadMore(list);
        // After loading more, every supplier the store holds is listed, plus the header and footer
        // rows.
        rows(list, store.suppliers.size() + 2);
        list.performItemClick(null, row(list, "测试配件商15"), 0);
        back(purchase, search);
        assertEquals("测试配件商15", text(purchase, R.id.purchase_storage_select_title_id));

        click(purchase, R.id.purchase_storage_select_title_id);
        search = next(PurchaseStorageSearchSupplierActivity.class);
        list = search.holder.listView;
        rows(list, 17);
        type(search, R.id.search_content_et, "轮毂");
        click(search, R.id.search_tv);
        // A keyword matching no supplier only gives a toast, so the same search screen takes the
        // next keyword.
        toast("没有数据");
        type(search, R.id.search_content_et, "驰达");
        click(search, R.id.search_tv);
        // Three rows are the header, the single matching supplier and the footer.
        rows(list, 3);
        list.performItemClick(null, row(list, "广州驰达"), 0);
        back(purchase, search);
        assertEquals("广州驰达润滑油贸易公司", text(purchase, R.id.purchase_storage_select_title_id));
    }

    @Test
    public void registerSupplierAfterItsFourChecks() {
        PurchaseStorageActivity purchase = openPurchase();
        click(purchase, R.id.purchase_storage_add_supplier_id);
        PurchaseStorageFunctionActivity add = next(PurchaseStorageFunctionActivity.class);
        // Each submit stops at the first failing check, in this order: company name, contact,
        // phone, phone format.
        click(add, R.id.tv_head_title_right);
        toast("请输入公司名称");
        type(add, R.id.purchase_storage_input_com_id, "东莞速达轮胎行");
        click(add, R.id.tv_head_title_right);
        toast("请输入联系人");
        type(add, R.id.purchase_storage_input_name_id, "李先生");
        click(add, R.id.tv_head_title_right);
        toast("请输入联系电话");
        // Seven digits pass the filled-in check but fail the mobile-number format check.
        type(add, R.id.purchase_storage_input_phone_id, "1234567");
        click(add, R.id.tv_head_title_right);
        toast("手机格式不正确");
        type(add, R.id.purchase_storage_input_phone_id, "13766554433");
        type(add, R.id.purchase_storage_input_remark_id, "轮胎");
        click(add, R.id.tv_head_title_right);
        toast("添加成功");
        assertTrue(add.isFinishing());
        synchronized (StandIns.store()) {
            // The registered supplier is the last one added to the store's list.
            Store.Supplier s = StandIns.store().suppliers.get(StandIns.store().suppliers.size() - 1);
            assertEquals("东莞速达轮胎行|李先生|13766554433|轮胎", s.supplierName + "|" + s.contacts + "|" + s.phone + "|" + s.remark);
        }
    }
}
