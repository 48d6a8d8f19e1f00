/*
 * Robolectric tests of MainActivity's options menu and back key: About opens AboutActivity with
 * its text, Rate opens a market link and falls back to the Play web page, and Exit or back asks
 * before finishing.
 */
package com.jalvovia.kali.esoft.sundaysuspenserevamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static final String PACKAGE = "com.jalvovia.kali.esoft.sundaysuspenserevamp";

    @Test
    public void aboutStartsAboutActivityWithItsText() {
        MainScreen screen = new MainScreen();
        ShadowActivity shadow = shadowOf(screen.activity);
        shadow.clickMenuItem(R.id.action_about);
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // checked once.
        Intent started = shadow.getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        // The captured intent starts AboutActivity so its text view can be compared with the
        // string resource.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        TextView text = about.findViewById(R.id.txtAbout);
        assertEquals(about.getString(R.string.about_text), text.getText().toString());
    }

    @Test
    public void rateOpensTheMarketAndFallsBackToTheWebPage() {
        MainScreen screen = new MainScreen();
        ShadowActivity shadow = shadowOf(screen.activity);
        shadow.clickMenuItem(R.id.action_rate_on_store);
        // Robolectric does not check by default that an intent resolves, so the market intent
        // counts as started though nothing handles it.
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), shadow.getNextStartedActivity().getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page URI gets a handler; with checkActivities on, starting the unresolvable
        // market intent throws ActivityNotFoundException, and the app is expected to retry with
        // the web URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadow.clickMenuItem(R.id.action_rate_on_store);
        assertEquals(web, shadow.getNextStartedActivity().getData());
    }

    @Test
    public void exitAsksFirstNoKeepsTheListYesFinishes() {
        MainScreen screen = new MainScreen();
        screen.activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.activity.getString(R.string.exit_confirm),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog buttons reach their listener through a handler message, so the looper must run
        // before the activity is checked.
        MainScreen.idle();
        assertFalse(screen.activity.isFinishing());

        // The Exit menu item brings up the same confirmation, and Yes must finish the activity.
        shadowOf(screen.activity).clickMenuItem(R.id.action_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle();
        assertTrue(screen.activity.isFinishing());
    }
}
