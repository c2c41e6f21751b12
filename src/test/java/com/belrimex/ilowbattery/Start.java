/*
 * Runs the app once as a JUnit test and leaves a picture and the visible texts of its first
 * screen. The battery broadcast is sticky, so the app reads it whenever it registers. MyPref is
 * prepared before the activity is built, since the first screen depends on it.
 */
package com.belrimex.ilowbattery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: gives the phone a battery state
 * (-Dbattery.level, discharging), registers the contacts stand-in, launches MainActivity as the
 * launcher does, writes the screen to target/screen.png and prints its visible texts.
 * -Dfirst.run=true shows the first-run pages of a new install instead of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // battery.level defaults to 42 on a scale of 100, so with no property the app sees 42
        // percent.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery.level", 42));
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        context.sendStickyBroadcast(battery);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // Writing false for the two flags skips the first-run pages; with first.run true they stay
        // unset and the app shows them.
        if (!Boolean.getBoolean("first.run")) {
            context.getSharedPreferences("MyPref", 0).edit()
                    .putBoolean("viewPager1.7.", false).putBoolean("privacyPolicy1.7.", false).commit();
        }

        // The launcher's Intent is used so the activity starts with the same action and category
        // it gets from a phone's launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // setup() has laid out the decor view by now, so the bitmap takes the screen's real size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView. A hidden view is skipped
     * together with its children, whose isShown is false as well.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
