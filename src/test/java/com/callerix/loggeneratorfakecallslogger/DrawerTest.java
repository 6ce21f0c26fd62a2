/*
 * Triggers each item of CallLogger's navigation drawer through its menu and checks what follows:
 * an info dialog with the item's text, an activity inside the app, or a store page opened or
 * shared. open returns the intent the item started, if any, after idling the main looper so posted
 * work has run. The privacy and help screens are then built from those intents to check what they
 * show and where they lead.
 */
package com.callerix.loggeneratorfakecallslogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The drawer of CallLogger: its info dialogs and the screens and pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Application id, used to build the expected store links.
     */
    private static final String PACKAGE = "com.callerix.loggeneratorfakecallslogger";
    private CallLogger activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CallLogger.class).setup().get();
    }

    private Intent open(int itemId) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Runs the item's selection handler as a tap on it would.
        drawer.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void infoItemsShowTheirTextAndRateAppOpensTheStorePage() {
        int[] items = {R.id.nav_about_us, R.id.nav_about_app, R.id.nav_why_this_app};
        int[] texts = {R.string.about_us, R.string.about_app, R.string.why_this_app};
        for (int i = 0; i < items.length; i++) {
            open(items[i]);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(android.R.id.message);
            assertEquals(activity.getString(texts[i]), message.getText().toString());
            assertTrue(dialog.isShowing());
            // The first two dialogs close with their positive button; the last one's negative
            // button is what opens the store page checked after the loop.
            if (i == items.length - 1) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            } else {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), store.getData());
    }

    @Test
    public void privacyPolicyOpensPrivacyActivityWithThePolicy() {
        Intent privacy = open(R.id.nav_privacy_policy);
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The policy text is the first child of the layout's root view.
        TextView policy = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.privacy_policy), policy.getText().toString());
    }

    @Test
    public void helpReplacesTheMainScreenWithIntroWhichLeadsBack() {
        Intent help = open(R.id.nav_help);
        assertEquals(IntroActivity.class.getName(), help.getComponent().getClassName());
        // CallLogger is finishing, not left paused beneath Intro.
        assertTrue(activity.isFinishing());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, help).setup().get();
        intro.findViewById(R.id.btnIntroDone).performClick();
        Intent back = shadowOf(intro).getNextStartedActivity();
        assertEquals(CallLogger.class.getName(), back.getComponent().getClassName());
        // Intro finishes as well, so the two screens replace each other instead of stacking up.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void moreAppsOpensTheStoreSearchAndShareSendsTheStoreLink() {
        Intent moreApps = open(R.id.nav_more_apps);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // Only the search prefix is fixed here.
        assertTrue(moreApps.getDataString().startsWith("https://play.google.com/store/search?q=pub"));

        Intent share = open(R.id.nav_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is exactly two newlines followed by the store link.
        assertEquals("\n\nhttps://play.google.com/store/apps/details?id=" + PACKAGE,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
