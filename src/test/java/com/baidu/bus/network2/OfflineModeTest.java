/*
 * Checks the cancel path of OfflineMode.checkDataSource on an online data source with no active
 * network. The first call returns false and shows an offer dialog, and clicking its right button
 * cancels the offer. A second call then returns false without showing any dialog.
 */
package com.baidu.bus.network2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.bus.R;
import com.baidu.bus.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {

    /** Cancel in the offer to go offline stores today's date; the check reads it and stays quiet. */
    @Test
    public void cancelledOfflineOfferIsNotShownAgainToday() {
        App.getDataManager().setLastDataSource("online");
        // A null active network info makes the device look disconnected to anything reading
        // ConnectivityManager.
        shadowOf((ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(OfflineMode.checkDataSource(activity, 1));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        offer.findViewById(R.id.btn_dialogue_right).performClick();
        // Clearing the latest dialog means the later null check can only pass if the second call
        // showed nothing new.
        ShadowDialog.reset();

        assertFalse(OfflineMode.checkDataSource(activity, 1));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
