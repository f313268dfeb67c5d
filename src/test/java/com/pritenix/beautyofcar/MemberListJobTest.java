/*
 * Adds ten members once for the class, then checks four things. The member list pages from 10 to
 * 12 rows with a total in its header row. Search rejects an empty query, reports no result and
 * replays history. The contact list is grouped by plate initial. searchScreen() opens search from
 * a freshly built member list.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.pritenix.beautyofcar.im.MemberMessageActivity;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.memberInfo.MemberInfoActivity;
import com.pritenix.beautyofcar.memberInfo.MemberInfoDetailsActivity;
import com.pritenix.beautyofcar.memberInfo.MemberInfoSearchActivity;
import com.pritenix.standard.xlistview.XListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 20, 21 and 27: the member list, member search, the contact list by plate initial. */
public class MemberListJobTest extends JobTest {

    /** 10 ordinary members more: 12 ordinary in all, 14 cars */
    @BeforeClass
    public static void moreMembers() {
        // Runs once before the class's tests, so every test sees the enlarged data.
        addMembers(10);
    }

    @Test
    public void browseMembersPagedWithTotal() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        // The dashboard counter counts cars (14), while the list's header counts members (12).
        waitFor("member counter", () -> "14".equals(text(dashboard, R.id.main_page_member_num_id)));
        click(dashboard, R.id.staff_num_layout_id);
        // The staff tile also opens the member list, which is closed straight away.
        next(MemberInfoActivity.class).finish();
        click(dashboard, R.id.main_page_function_member_info_id);
        MemberInfoActivity members = next(MemberInfoActivity.class);
        ListView lv = members.findViewById(R.id.all_member_listView);
        // The first page holds 10 rows, and row 0 also carries the total header.
        waitFor("first page", () -> rows(lv) == 10);
        assertEquals("会员总数:  12", text(row(lv, 0), R.id.all_member_total_number_tv));
        assertEquals("粤A54321", text(row(lv, 0), R.id.item_car_number_tv));
        // Loading more appends the remaining two, ending with 京A10000.
        loadMore(lv);
        waitFor("second page", () -> rows(lv) == 12);
        assertEquals("京A10000", text(row(lv, 11), R.id.item_car_number_tv));
        clickRow(lv, 0);
        next(MemberInfoDetailsActivity.class);
    }

    @Test
    public void searchMembersWithHistory() {
        login(OWNER, OWNER_PASSWORD);
        MemberInfoSearchActivity search = searchScreen();
        type(search, R.id.search_content_et, "李娜");
        click(search, R.id.search_tv);
        // The search screen's results are read through its holder's listView.
        waitFor("result", () -> rows(search.holder.listView) == 1);
        assertEquals("粤B88888", text(row(search.holder.listView, 0), R.id.item_car_number_tv));
        // Clearing the query shows the history list with the last search in row 0.
        type(search, R.id.search_content_et, "");
        ListView history = search.findViewById(R.id.show_search_history_lv);
        assertEquals("李娜", text(history.getAdapter().getView(0, null, history), R.id.search_history_tv));
        // Tapping a history entry reruns that search.
        history.performItemClick(null, 0, 0);
        waitFor("result again", () -> rows(search.holder.listView) == 1);
    }

    @Test
    public void searchChecksEmptyQueryAndNoResult() {
        login(OWNER, OWNER_PASSWORD);
        MemberInfoSearchActivity search = searchScreen();
        // Submitting with no text gives the empty-query toast.
        click(search, R.id.search_tv);
        toast("请输入搜索内容..");
        type(search, R.id.search_content_et, "不存在的人");
        click(search, R.id.search_tv);
        toast("没有搜索到相关数据");
    }

    @Test
    public void contactListGroupedByPlateInitial() {
        login(OWNER, OWNER_PASSWORD);
        MemberMessageActivity contacts = Robolectric.buildActivity(MemberMessageActivity.class).setup().get();
        // The contact list is the first XListView inside the message frame.
        XListView lv = first(contacts.findViewById(R.id.message_frame_id), XListView.class);
        // Row counts include the initial's heading rows: row 0 is the 京 heading and row 1 the
        // first 京 member.
        waitFor("first page", () -> rows(lv) == 11);
        assertEquals("京", text(row(lv, 0), R.id.car_title_first_name_id));
        assertEquals("京A10000", text(row(lv, 1), R.id.car_number_id));
        assertEquals("车主0", text(row(lv, 1), R.id.car_user_id));
        loadMore(lv);
        // The second page adds the 粤 heading at row 11 and its plates after it.
        waitFor("second page", () -> rows(lv) == 16);
        assertEquals("粤", text(row(lv, 11), R.id.car_title_first_name_id));
        assertEquals("粤A54321", text(row(lv, 12), R.id.car_number_id));
    }

    private MemberInfoSearchActivity searchScreen() {
        MemberInfoActivity members = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        click(members, R.id.tv_head_title_right);
        return next(MemberInfoSearchActivity.class);
    }
}
