/*
 * Drives MainActivity's footer, its ad banner and the premium screen. A launch takes an optional
 * "FROM" extra and settles. Opens are counted under "COUNT" in the "MY_APP" shared preferences,
 * and tests seed that count with setOpens before launching to decide whether ads show. A footer
 * icon counts as selected when the drawable resource it was created from has a name ending in
 * "_hover". Dialog buttons are pressed on the latest dialog, so a test opens the dialog just
 * before tapping.
 */
package com.norvatix.asia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.norvatix.asia.activities.MainActivity;
import com.norvatix.asia.activities.NowPlayingListActivity;
import com.norvatix.asia.activities.PlaylistDetailActivity;
import com.norvatix.asia.activities.PremiumActivity;
import com.norvatix.asia.host.Host;
import com.norvatix.asia.utils.PreferencesUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FooterTest extends AppTest {

    /**
     * The six footer icons. assertSelected expects only the one passed to be selected.
     */
    private static final int[] ICONS = {R.id.homeImageView, R.id.timerImageView, R.id.infoImageView,
            R.id.purchaseImageView, R.id.socialMediaImageView, R.id.moreImageView};

    private MainActivity launch(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With the "PLAY_CONTROLLER" value this launch leaves the open count unchanged, as
        // adsFromTheFourthOpenUnlessPurchased shows. Null adds no extra.
        if (from != null) intent.putExtra("FROM", from);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    private static int opens() {
        // Returns 0 when no count has been stored yet.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_APP", Context.MODE_PRIVATE).getInt("COUNT", 0);
    }

    private static void setOpens(int count) {
        // commit writes synchronously, so the next launch reads the new count.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_APP", Context.MODE_PRIVATE).edit().putInt("COUNT", count).commit();
    }

    private static int adVisibility(Activity activity) {
        return activity.findViewById(R.id.adView).getVisibility();
    }

    /** Taps the footer item and checks that its icon alone shows selected. */
    private static void tapFooter(MainActivity activity, int layout, int selected) {
        activity.findViewById(layout).performClick();
        Host.settle();
        assertSelected(activity, selected);
    }

    private static void assertSelected(MainActivity activity, int selected) {
        for (int icon : ICONS) {
            // Selected and normal icons differ only by resource, so each ImageView's drawable is
            // traced back to the resource id it was created from.
            int res = shadowOf(((ImageView) activity.findViewById(R.id.footerLayout).findViewById(icon)).getDrawable()).getCreatedFromResId();
            String name = activity.getResources().getResourceEntryName(res);
            // The entry name is the assertion message, so a failure names the wrong icon.
            assertEquals(name, icon == selected, name.endsWith("_hover"));
        }
    }

    private static void tapDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        Host.settle();
    }

    @Test
    public void footerMarksTheTappedItemAndPanelsGoBackHome() {
        MainActivity activity = launch(null);
        tapFooter(activity, R.id.timerLayout, R.id.timerImageView);
        // Dismissing the timer dialog without a choice puts the selection back on home.
        ShadowDialog.getLatestDialog().dismiss();
        Host.settle();
        assertSelected(activity, R.id.homeImageView);

        // Each row lists the footer item to tap, its icon, the panel it opens and the back button
        // on that panel.
        int[][] panels = {{R.id.infoLayout, R.id.infoImageView, R.id.aboutRelLayout, R.id.aboutbackImageView},
                {R.id.purchaseLayout, R.id.purchaseImageView, R.id.purchaseRelLayout, R.id.premiumbackImageView}};
        for (int[] panel : panels) {
            tapFooter(activity, panel[0], panel[1]);
            assertEquals(View.VISIBLE, activity.findViewById(panel[2]).getVisibility());
            // No settle follows this tap, so the panel hides and home is reselected at once.
            activity.findViewById(panel[3]).performClick();
            assertEquals(View.GONE, activity.findViewById(panel[2]).getVisibility());
            assertSelected(activity, R.id.homeImageView);
        }
    }

    @Test
    public void buyingThroughTheUnpaidBillingKeepsTheAds() {
        // Three earlier opens make this launch the fourth, so the banner shows before the
        // purchase.
        setOpens(3);
        MainActivity activity = launch(null);
        activity.findViewById(R.id.purchaseLayout).performClick();
        activity.findViewById(R.id.buyTxt).performClick();
        Host.settle();
        // The buy tap goes through billing that never completes, so the purchase flag stays false
        // and the banner stays.
        assertFalse(PreferencesUtility.getInstance(activity).getInappPurchases());
        assertEquals(View.VISIBLE, adVisibility(activity));

        // A completed sale, which only a test can report here, hides them.
        ((BillingProcessor) ReflectionHelpers.getField(activity, "bp")).reportPurchaseForTest("any");
        assertTrue(PreferencesUtility.getInstance(activity).getInappPurchases());
        assertEquals(View.GONE, adVisibility(activity));
    }

    @Test
    public void adsFromTheFourthOpenUnlessPurchased() {
        Context app = RuntimeEnvironment.getApplication();
        // The count is seeded at 2 and the plain launch raises it to 3, which still hides the ad.
        // The PLAY_CONTROLLER launch keeps it at 3, so the next plain launch is the fourth and
        // shows the ad.
        setOpens(2);
        MainActivity third = launch(null);
        assertEquals(3, opens());
        assertEquals(View.GONE, adVisibility(third));
        assertEquals(View.GONE, adVisibility(launch("PLAY_CONTROLLER")));
        assertEquals(3, opens());

        MainActivity fourth = launch(null);
        assertEquals(4, opens());
        assertEquals(View.VISIBLE, adVisibility(fourth));
        // The stand-in's "no fill" came back, and a new request is scheduled.
        assertNotNull(fourth.adHandler);
        // With the count at 4, the queue screen and the last-added playlist screen show their
        // banners too.
        Activity queue = Robolectric.buildActivity(NowPlayingListActivity.class).setup().get();
        Intent playlist = new Intent(app, PlaylistDetailActivity.class).setAction("navigate_playlist_lastadded")
                .putExtra("playlist_name", "Last added").putExtra("playlist_id", -3L);
        Activity playlistScreen = Robolectric.buildActivity(PlaylistDetailActivity.class, playlist).setup().get();
        Host.settle();
        assertEquals(View.VISIBLE, adVisibility(queue));
        assertEquals(View.VISIBLE, adVisibility(playlistScreen));

        // The purchase flag outweighs the count: the count is above three, yet every screen hides
        // the ad and no retry handler is kept.
        PreferencesUtility.getInstance(app).stroreInAppPurchased(true);
        MainActivity paid = launch(null);
        assertEquals(View.GONE, adVisibility(paid));
        assertNull(paid.adHandler);
        assertEquals(View.GONE, adVisibility(Robolectric.buildActivity(NowPlayingListActivity.class).setup().get()));
    }

    @Test
    public void aClosedScreenStopsRetryingItsAd() {
        // Four opens turn the banner on, so each screen sends a request before it is destroyed.
        setOpens(4);
        Intent playlist = new Intent(RuntimeEnvironment.getApplication(), PlaylistDetailActivity.class)
                .setAction("navigate_playlist_lastadded").putExtra("playlist_name", "Last added").putExtra("playlist_id", -3L);
        // Each screen is left while its first request is still out; it comes back "no fill".
        Robolectric.buildActivity(NowPlayingListActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(PlaylistDetailActivity.class, playlist).setup().pause().stop().destroy();
        // After ten seconds of looper time, a next-task time of zero means nothing is left queued,
        // so neither destroyed screen keeps a retry.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void socialSharesTheStoreLinkAndMoreAsksForARating() {
        MainActivity activity = launch(null);
        tapFooter(activity, R.id.socialMediaLayout, R.id.socialMediaImageView);
        // Confirming the share dialog starts a chooser, and the store link is the text of the
        // intent it wraps.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.norvatix.asia",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertSelected(activity, R.id.homeImageView);

        tapFooter(activity, R.id.moreLayout, R.id.moreImageView);
        // The dialog is kept so the test can check after the tap that confirming closed it.
        Dialog rating = ShadowDialog.getLatestDialog();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.norvatix.asia",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rating.isShowing());
        assertSelected(activity, R.id.homeImageView);

        // With activity checking on, a start that nothing resolves throws, and the app shows a
        // toast instead. The expected text begins with a space.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.moreLayout).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumBackClosesAndBuyOpensThePaidListing() {
        // PremiumActivity is built on its own, with no open count seeded.
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        premium.findViewById(R.id.buyTxt).performClick();
        assertEquals("market://details?id=com.paidmusicplayer.faplusplayer",
                shadowOf(premium).getNextStartedActivity().getDataString());
        // Back finishes this activity, where on the main screen it only hides a panel.
        premium.findViewById(R.id.premiumbackImageView).performClick();
        assertTrue(premium.isFinishing());
    }
}
