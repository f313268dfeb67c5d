package com.pritenix.beautyofcar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.db.CarBrandAdapter;
import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.db.ProjectQuoteAdapter;
import com.pritenix.beautyofcar.db.ServiceUserAdapter;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import stubs.StandIns;

/**
 * Base of the job tests: the stand-in servers run on this machine (OUTSIDE_HOST=127.0.0.1), the
 * app runs under Robolectric, and a test waits for the app's asynchronous requests by running the
 * main looper and its clock until what it waits for is there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    public static final String OWNER = "13800138000";
    public static final String STAFF = "13800138001";
    public static final String OWNER_PASSWORD = "123456";
    public static final String STAFF_PASSWORD = "654321";

    @BeforeClass
    public static void startStandIns() {
        StandIns.start();
    }

    /** Each test gets a new application, so the app's table singletons must open its database anew. */
    @Before
    public void forgetTableSingletons() throws Exception {
        for (Class<?> table : new Class<?>[]{CarBrandAdapter.class, ClassifyAdapter.class,
                ProjectQuoteAdapter.class, ServiceUserAdapter.class, WareHouseDBAdapter.class}) {
            for (Field field : table.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == table) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper (and its clock, 100 ms a turn) until the condition is met. */
    public static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for the next activity started by the app and brings it up. */
    public static <T extends Activity> T next(Class<T> cls) {
        final Application app = app();
        waitFor("start of " + cls.getSimpleName(), new Condition() {
            @Override
            public boolean met() {
                Intent intent = shadowOf(app).peekNextStartedActivity();
                return intent != null && intent.getComponent() != null
                        && intent.getComponent().getClassName().equals(cls.getName());
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for a toast with the given text. */
    public static void toast(final String text) {
        waitFor("toast " + text, new Condition() {
            @Override
            public boolean met() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // past the app's fast-click guard
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in from the login screen and returns the dashboard it opens. */
    public static MainPageSecondActivity login(String phone, String password) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(login, R.id.login_account_input_et, phone);
        type(login, R.id.login_pwn_input_et, password);
        click(login, R.id.login_btn);
        return next(MainPageSecondActivity.class);
    }
}
