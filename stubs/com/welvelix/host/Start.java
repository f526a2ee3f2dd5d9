package com.welvelix.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app here (Robolectric stands in for the device): registers the
 * stand-in providers, starts the manifest's MAIN/LAUNCHER activity as a launcher does, then each
 * activity and service the app starts next, with the feedback server's stand-in running. Optional
 * input (-Dstart.input=1234,1234,@btn_bottom): each item is typed into the screen's focused field
 * and sent with the keyboard's enter key; as @name it taps the view with that id (app's or
 * android's), as @name:n that view's n-th child (a tab, a list row); as name=text it types text
 * into the field with that id. The app's background tasks run on one worker thread, which the
 * start waits for after each input. The screen that shows at the end is drawn into
 * target/start.png and named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private Activity shown;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        Robolectric.setupContentProvider(SmsProviderStub.class, "sms;mms-sms");
        Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log");
        ShadowPausedAsyncTask.overrideExecutor(worker);
        new FeedbackServerStub();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        for (String input : System.getProperty("start.input", "").split(",")) {
            if (input.isEmpty()) {
                continue;
            }
            if (input.startsWith("@")) {
                String[] name = input.substring(1).split(":");
                View view = find(name[0]);
                if (name.length > 1) {
                    view = ((ViewGroup) view).getChildAt(Integer.parseInt(name[1]));
                }
                view.performClick();
            } else if (input.contains("=")) {
                String[] field = input.split("=", 2);
                ((EditText) find(field[0])).setText(field[1]);
            } else {
                EditText field = focusedField(shown.getWindow().getDecorView());
                field.append(input);
                field.onEditorAction(EditorInfo.IME_NULL);
            }
            follow();
        }

        View screen = shown.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen = dialog.getWindow().getDecorView();
        }
        Bitmap bitmap = draw(screen);
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + shown.getClass().getName()
                + (screen != shown.getWindow().getDecorView() ? " with a dialog" : "")
                + " (drawn into target/start.png)");
    }

    /** Draws the view as a device does what it shows (rows bind their views on a first draw). */
    private static Bitmap draw(View screen) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1),
                Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The view with that id (app's or android's), first in the shown tab's own window. */
    private View find(String name) {
        int id = shown.getResources().getIdentifier(name, "id", shown.getPackageName());
        id = id != 0 ? id : shown.getResources().getIdentifier(name, "id", "android");
        Activity tab = shown instanceof ActivityGroup ? ((ActivityGroup) shown).getCurrentActivity()
                : null;
        View view = tab != null ? tab.findViewById(id) : null;
        return view != null ? view : shown.findViewById(id);
    }

    private void open(Intent intent) throws Exception {
        shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        follow();
    }

    /** Starts what the app asked for since, as a device would. */
    private void follow() throws Exception {
        do {
            ShadowLooper.idleMainLooper();
            worker.submit(() -> { }).get();
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        Intent service;
        while ((service = device.getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(Service.class), service).create().startCommand(0, 1);
        }
        Intent next = device.getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next);
        } else {
            if (next != null) {
                System.out.println("The app asked the device to open: " + next.toUri(0));
            }
            draw(shown.getWindow().getDecorView());
        }
    }

    private static EditText focusedField(View view) {
        if (view instanceof EditText && view.isShown() && view.hasFocus()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText field = focusedField(group.getChildAt(i));
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }
}
