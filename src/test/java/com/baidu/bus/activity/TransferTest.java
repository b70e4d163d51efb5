package com.baidu.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.fragment.TransferFragment;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.Transfer;
import com.baidu.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Transfer planning (issue 9): the transfer tab, SearchTransferActivity, TransferActivity and the
 * walk map, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void city() {
        App.getDataManager().setLastCityId("131");
        App.getDataManager().setLastCityName("北京市");
        App.getDataManager().setLastDataSource("online");
        App.getDataManager().disableNewUserGuide();
    }

    /** Runs the main looper in steps of 100 ms until the condition holds. */
    static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            T t = condition.call();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }

    static Intent next(final Activity activity, Class<?> target) throws Exception {
        Intent intent = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull(intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The transfer tab's search page with both fields typed and submitted. */
    static SearchTransferActivity typed(String from, String to) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = MainActivity.tabManager.getCurrentTab().getFragment().getView();
        tab.findViewById(R.id.submit_button).performClick();
        Intent open = next(main, SearchTransferActivity.class);
        assertEquals("transfer_fragment", open.getStringExtra("search_transfer_activity_from"));
        SearchTransferActivity search = Robolectric.buildActivity(SearchTransferActivity.class, open).setup().get();
        search.startEditText.setText(from);
        search.endEditText.setText(to);
        search.findViewById(R.id.submit_button).performClick();
        return search;
    }

    /** TransferActivity as the search page opens it, once its plans have come. */
    static TransferActivity plans(String from, String to) throws Exception {
        Intent open = next(typed(from, to), TransferActivity.class);
        assertEquals(1, open.getIntExtra("searchType", 0));
        assertEquals(from, ((PoiInfo) open.getSerializableExtra("start")).name);
        assertEquals(to, ((PoiInfo) open.getSerializableExtra("end")).name);
        final TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, open).setup().get();
        assertNotNull(await(() -> transfer.listAdapter.getGroupCount() > 0));
        return transfer;
    }

    @Test
    public void typedPlacesGivePlansFromTheData() throws Exception {
        TransferActivity direct = plans("建国门", "复兴门");
        assertEquals("1路", ((Transfer) direct.listAdapter.getGroup(0)).label);
        TransferActivity change = plans("建国门", "积水潭");
        assertEquals("1路\u219222路", ((Transfer) change.listAdapter.getGroup(0)).label);
    }
}
