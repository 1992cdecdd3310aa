/*
 * Robolectric tests of the launch flow. The splash screen goes to the permission popup, or
 * straight to Main when READ_PHONE_NUMBERS is already held. The popup opens Main and finishes on a
 * grant, or shows a toast and finishes on a denial.
 */
package kr.ac.weltero.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The splash and the permission guide. */
public class StartTest extends AppTestBase {

    private StartBg splash() {
        StartBg start = open(StartBg.class);
        // Moves the fake main-looper clock on three seconds so the splash's delayed step runs; the
        // next-activity checks depend on that step having fired within this time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return start;
    }

    @Test
    public void splashAsksForThePhoneNumberPermissionFirst() {
        nextStarted(splash(), FirstPermissionPopup.class);
    }

    @Test
    public void splashGoesStraightToMainOnceThePermissionIsHeld() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        nextStarted(splash(), Main.class);
    }

    @Test
    public void grantingThePermissionOpensMain() {
        FirstPermissionPopup popup = open(FirstPermissionPopup.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.okTextview).performClick();
        assertEquals(Manifest.permission.READ_PHONE_NUMBERS, shadowOf(popup).getLastRequestedPermission().requestedPermissions[0]);

        // Feeds the user's answer straight to the result callback with request code 1000, as the
        // system dialog would after the request made by the OK tap.
        popup.onRequestPermissionsResult(1000, new String[] { Manifest.permission.READ_PHONE_NUMBERS },
                new int[] { PackageManager.PERMISSION_GRANTED });
        nextStarted(popup, Main.class);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void denyingThePermissionClosesTheGuide() {
        FirstPermissionPopup popup = open(FirstPermissionPopup.class);
        popup.onRequestPermissionsResult(1000, new String[] { Manifest.permission.READ_PHONE_NUMBERS },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("필수 권한을 허용하지 않았습니다.", toast());
        assertTrue(popup.isFinishing());
        // A denial must start nothing, so the user is not carried on to Main.
        assertNull(shadowOf(popup).getNextStartedActivity());
    }
}
