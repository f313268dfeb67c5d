package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pritenix.beautyofcar.main.MainPageSecondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 to 4: start, log in, the dashboard, log out. */
public class SessionJobTest extends JobTest {

    @Test
    public void startWithoutSavedLoginOpensLogin() {
        Robolectric.buildActivity(StartActivity.class).setup();
        next(MainActivity.class);
    }

    @Test
    public void ownerLogsInToDashboard() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        waitFor("shop name", () -> ((TextView) dashboard.findViewById(R.id.main_page_company_tv)).getText().length() > 0);
    }
}
