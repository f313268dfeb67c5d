/*
 * Robolectric tests drive the staff-management screens through the app's own views against the
 * in-memory store from StandIns, and check both the list rows and the store's operator records.
 * Before each test, ten extra operators are seeded under department SZ0001, the owner logs in, the
 * staff list is opened from the dashboard tile, and the test waits for its first ten rows. Every
 * read or write of the store is made while holding the store object's lock. The helpers at the end
 * find a loaded row by login name and count the live SZ0001 operators that a fully paged list
 * should show.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.staffManagement.StaffAddMemberActivity;
import com.pritenix.beautyofcar.staffManagement.StaffManagementActivity;
import com.pritenix.beautyofcar.staffManagement.vo.StaffManagementVO;
import com.pritenix.beautyofcar.stockList.StockListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.Store;

/** Jobs 33 to 36: staff accounts listed, added with a role, edited, deleted. */
public class StaffJobTest extends JobTest {

    /**
     * Dashboard from the owner's login; the own-account edit test expects it to finish together
     * with the staff list.
     */
    private MainPageSecondActivity dash;
    private StaffManagementActivity staff;
    private ListView lv;

    /** ten more staff accounts (staff10..staff19), so the list has two pages; then its first page */
    @Before
    public void openList() {
        Store s = StandIns.store();
        synchronized (s) {
            // The loop condition stops seeding once S19 exists, so a store shared by several tests
            // gets the ten records S10 to S19 only once.
            for (int i = 10; i < 20 && s.operators.stream().noneMatch(x -> x.id.equals("S19")); i++) {
                Store.Operator o = new Store.Operator();
                o.id = "S" + i;
                o.depNumber = "SZ0001";
                o.loginName = "staff" + i;
                o.password = "pw" + i;
                // Gives an 11-digit phone, for example 13700000010 when i is 10.
                o.phone = "137000000" + i;
                o.roleId = "R2";
                s.operators.add(o);
            }
        }
        dash = login(OWNER, OWNER_PASSWORD);
        click(dash, R.id.main_page_function_employee_manager_id);
        staff = next(StaffManagementActivity.class);
        ViewGroup layout = staff.findViewById(R.id.staff_management_view);
        // The list is the last child added to staff_management_view, so it is taken by position,
        // not by id.
        lv = (ListView) layout.getChildAt(layout.getChildCount() - 1);
        // Ten rows is one page; the ten seeded accounts plus the store's own ones are more than
        // that, so a second page exists.
        waitFor("first page", () -> rows(lv) == 10);
    }

    @Test
    public void browsePagedOwnRowHasNoDelete() {
        loadMore(lv);
        // After paging, the row count must equal every non-deleted SZ0001 operator in the store.
        waitFor("second page", () -> rows(lv) == staffInStore());
        int withoutDelete = 0;
        for (int i = 0; i < rows(lv); i++) {
            View row = row(lv, i);
            // A row is the owner's own when its phone text equals OWNER; only that row hides its
            // delete button.
            boolean own = ((TextView) row.findViewById(R.id.staff_user_phone_id)).getText().toString().equals(OWNER);
            assertEquals(own ? View.GONE : View.VISIBLE, row.findViewById(R.id.staff_item_delete_id).getVisibility());
            if (own) withoutDelete++;
        }
        // Exactly one row may lack a delete button.
        assertEquals(1, withoutDelete);
        assertEquals("店长", ((TextView) row(lv, 0).findViewById(R.id.content_role_id)).getText().toString());

        ((StaffManagementVO) item(lv, 1)).setPhone(null); // a staff record that came without a phone
        // Row 1 is rebuilt from the changed record; a null phone does not match OWNER, so delete
        // stays visible.
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.staff_item_delete_id).getVisibility());
        row(lv, 1).findViewById(R.id.staff_edit_id).performClick();
        // Editing that record opens the form with an empty phone field.
        assertEquals("", text(next(StaffAddMemberActivity.class), R.id.member_phone_id));
    }

    @Test
    public void addStaffWithRoleWhoThenLogsIn() {
        click(staff, R.id.add_new_staff_id);
        StaffAddMemberActivity add = next(StaffAddMemberActivity.class);
        GridView roles = add.findViewById(R.id.select_gv);
        waitFor("roles", () -> roles.getAdapter() != null && roles.getAdapter().getCount() == 3);
        // Each step types one "field:value" pair into the form, then submits and expects the given
        // toast; entries stay in place, so each step clears the previous error. For example
        // "1391234" has only 7 digits and is refused as a phone, and the login name "13912340001"
        // is refused for being 11 digits.
        String[][] steps = {{"", "请填写联系电话"}, {"member_phone_id:1391234", "手机格式不正确"},
                {"member_phone_id:13912340001", "请填写登录名"}, {"member_system_name_id:13912340001", "登录名不能由11位数字组成"},
                {"member_system_name_id:zhaolei", "请填写登录密码"}, {"member_system_pwd_id:abc123", "请选择提供的权限管理"}};
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                String[] field = step[0].split(":");
                // The part before ":" is a resource name, turned into a view id through
                // getIdentifier.
                type(add, add.getResources().getIdentifier(field[0], "id", add.getPackageName()), field[1]);
            }
            click(add, R.id.tv_head_title_right);
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        pickRole(roles, 2); // 仓库管理
        type(add, R.id.member_name_id, "赵磊");
        // Row 0's object is kept so that the reload after saving shows up as a different object at
        // row 0.
        Object first = item(lv, 0);
        click(add, R.id.tv_head_title_right);
        toast("添加成功");
        back(staff, add);
        waitFor("reload", () -> item(lv, 0) != first);
        // The new account may land on the second page, so paging is needed before searching for
        // it.
        loadMore(lv);
        waitFor("new row", () -> index("zhaolei") >= 0);
        Store.Operator o = operator("zhaolei");
        assertEquals("13912340001", o.phone);
        assertEquals("abc123", o.password);
        // Grid position 2 is stored as role R3.
        assertEquals("R3", o.roleId);
        assertEquals("赵磊", o.userName);

        // The new account logs in: the staff tile is refused with a toast, while the stock list
        // tile still starts StockListActivity.
        MainPageSecondActivity own = login("13912340001", "abc123");
        click(own, R.id.main_page_function_employee_manager_id);
        assertEquals("请找管理员开通该权限", ShadowToast.getTextOfLatestToast());
        click(own, R.id.main_page_function_stock_list_id);
        assertEquals(StockListActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editStaffAndOwnAccountLogsOut() {
        row(lv, index("liufang")).findViewById(R.id.staff_edit_id).performClick();
        StaffAddMemberActivity edit = next(StaffAddMemberActivity.class);
        GridView roles = edit.findViewById(R.id.select_gv);
        // The form preselects the record's current role, here grid position 1, before the test
        // changes it.
        waitFor("own role checked", () -> roles.getAdapter() != null && roles.getAdapter().getCount() == 3
                && roles.getAdapter().getView(1, null, roles).findViewById(R.id.staff_adapter_role_id).isSelected());
        // In edit mode the header button reads "完成".
        assertEquals("完成", text(edit, R.id.tv_head_title_right));
        type(edit, R.id.member_phone_id, "");
        click(edit, R.id.tv_head_title_right);
        toast("请填写联系电话");
        type(edit, R.id.member_phone_id, STAFF);
        type(edit, R.id.member_system_name_id, "liufang2");
        pickRole(roles, 2);
        click(edit, R.id.tv_head_title_right);
        toast("修改成功");
        back(staff, edit);
        waitFor("edited row", () -> index("liufang2") >= 0);
        // Picking position 2 again stores R3.
        assertEquals("R3", operator("liufang2").roleId);

        row(lv, index("wangjg")).findViewById(R.id.staff_edit_id).performClick();
        edit = next(StaffAddMemberActivity.class);
        // For the wangjg row the role grid is hidden; saving it asks for a new login, closing the
        // staff list and the dashboard before MainActivity starts.
        assertEquals(View.GONE, edit.findViewById(R.id.select_gv).getVisibility());
        click(edit, R.id.tv_head_title_right);
        toast("修改成功请重新登录");
        back(staff, edit);
        assertTrue(staff.isFinishing());
        back(dash, staff);
        assertTrue(dash.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void deleteStaffAfterConfirm() {
        int before = staffInStore();
        row(lv, index("staff10")).findViewById(R.id.staff_item_delete_id).performClick();
        EditDataActivity confirm = next(EditDataActivity.class);
        assertEquals("是否删除该员工", text(confirm, R.id.center_report_info));
        // Cancelling the confirmation leaves the store count unchanged.
        click(confirm, R.id.edit_data_cancle_bt);
        back(staff, confirm);
        assertEquals(before, staffInStore());

        row(lv, index("staff10")).findViewById(R.id.staff_item_delete_id).performClick();
        confirm = next(EditDataActivity.class);
        // Submitting deletes: the row goes, the count drops by one and the lookup returns null.
        click(confirm, R.id.edit_data_sumbit_bt);
        back(staff, confirm);
        toast("删除成功");
        assertEquals(-1, index("staff10"));
        assertEquals(before - 1, staffInStore());
        assertEquals(null, operator("staff10"));
    }

    /**
     * Builds a fresh view for position i, clicks its role, then builds another fresh view and
     * requires it to show as selected, so the selection has to be kept by the adapter rather than
     * by one view.
     */
    private static void pickRole(GridView roles, int i) {
        roles.getAdapter().getView(i, null, roles).findViewById(R.id.staff_adapter_role_id).performClick();
        assertTrue(roles.getAdapter().getView(i, null, roles).findViewById(R.id.staff_adapter_role_id).isSelected());
    }

    /** the data row showing the login name, or -1 */
    private int index(String loginName) {
        // Only rows loaded so far are searched, comparing each record's login name.
        for (int i = 0; i < rows(lv); i++)
            if (((StaffManagementVO) item(lv, i)).getLoginName().equals(loginName)) return i;
        return -1;
    }

    /**
     * Counts operators of SZ0001 that are not marked deleted, which is what a fully paged list
     * shows.
     */
    private static int staffInStore() {
        synchronized (StandIns.store()) {
            int n = 0;
            for (Store.Operator o : StandIns.store().operators) if (!o.deleted && o.depNumber.equals("SZ0001")) n++;
            return n;
        }
    }

    /**
     * Store lookup by login name under the store's lock.
     */
    private static Store.Operator operator(String loginName) {
        synchronized (StandIns.store()) {
            return StandIns.store().operator(loginName, true);
        }
    }
}
