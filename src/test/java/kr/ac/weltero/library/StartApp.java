/*
 * Runs the app as a person would: launch, the permission guide, Main, a login from the side menu,
 * then the reopened Main. It prints the visible text of each screen and of any open dialog, then
 * saves a PNG of the final Main. NATIVE graphics together with the fixed ko, 400×780dp, xhdpi
 * config let draw() produce real pixels at a repeatable size. Permission results are granted and
 * delivered by hand at the points where the system would answer.
 */
package kr.ac.weltero.library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the host's and a user's part only. It starts the library server
 * stand-in, runs the app from its launcher through the permission guide to Main, logs in from the
 * side menu, prints the text of each screen and leaves target/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "ko-w400dp-h780dp-xhdpi")
public class StartApp extends AppTestBase {

    /**
     * Walks the tree depth-first. isShown() is false for a hidden view and for everything under
     * it, so whole hidden branches drop out. Newlines are flattened so each text prints on one
     * line.
     */
    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace("\n", " ")).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void print(String screen, Activity activity) {
        StringBuilder out = new StringBuilder("== " + screen + '\n');
        collect(activity.getWindow().getDecorView(), out);
        // Only the latest dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append(" [dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        System.out.println(out);
    }

    @Test
    public void start() throws Exception {
        StartBg splash = open(StartBg.class);
        print("StartBg", splash);
        // later(3) lets the splash move on to the permission guide before follow() looks for it.
        later(3);

        FirstPermissionPopup guide = follow(splash, FirstPermissionPopup.class);
        print("FirstPermissionPopup", guide);
        // The guide's OK button triggers the phone-number request, which is granted and then
        // answered as the system would.
        ShadowDialog.getLatestDialog().findViewById(R.id.okTextview).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        guide.onRequestPermissionsResult(1000, new String[] { Manifest.permission.READ_PHONE_NUMBERS },
                new int[] { PackageManager.PERMISSION_GRANTED });

        Main main = follow(guide, Main.class);
        waitFor(() -> main.findViewById(R.id.mainSetProgressBar).getVisibility() == View.GONE);
        print("Main", main);
        tapDialog(1);

        tap(main, R.id.listSideBtn);
        ((EditText) main.findViewById(R.id.edit_id)).setText("2020001");
        ((EditText) main.findViewById(R.id.edit_pw)).setText("hanbit1234");
        tap(main, R.id.loginBtn);
        // Notification permission is granted so that, after login, Main offers push and the
        // following tapDialog(1) accepts it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        main.onRequestPermissionsResult(1000, new String[] { Manifest.permission.POST_NOTIFICATIONS },
                new int[] { PackageManager.PERMISSION_GRANTED });
        print("Main, logged in", main);
        tapDialog(1);

        // Accepting leads to a new Main, and waiting for the favourite button means the user's
        // data has loaded before printing.
        Main home = follow(main, Main.class);
        waitFor(() -> home.findViewById(R.id.favoriteBtn).isShown());
        print("Main of 2020001", home);

        View decor = home.getWindow().getDecorView();
        // The bitmap takes the laid-out decor size. The quality of 100 has no effect for PNG,
        // which is lossless.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // Writing needs an existing target directory, or FileOutputStream throws and fails the
        // test.
        try (FileOutputStream png = new FileOutputStream("target/main.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot of Main: target/main.png");
    }
}
