/*
 * Checks Main against the test server: the library settings it loads at start, the rule that
 * brings the app back to Main when it returns from the background, the message when the server is
 * down, and the signed-in seat panel. It also checks login, logout and the push toggle. Login
 * state is checked in LoginDBAdapter's table, in LCCommon's user values, and in the seat status
 * the server reports. Push is checked both through the "push" preference and through the push id
 * the server has stored for the user.
 */
package kr.ac.weltero.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Main load, login, logout and push on/off. */
public class MainTest extends AppTestBase {

    private final SharedPreference prefs = new SharedPreference();

    @Test
    public void mainLoadsTheLibrarySettings() {
        Main main = open(Main.class);
        GridView grid = main.findViewById(R.id.clickerIcon);
        // The grid adapter appears only after the settings arrive, so every check after this one
        // waits on it.
        waitFor(() -> grid.getAdapter() != null);

        assertEquals("12월 24일은 휴관합니다.", dialogTitle());
        ViewFlipper notices = main.findViewById(R.id.viewflipper);
        assertEquals(2, notices.getChildCount());
        assertEquals("기말고사 기간 열람실 24시간 개방", text(main, R.id.txtRandom));
        assertEquals(server.url() + "/Account/FindPassword", app.FindPwLink);
        assertEquals("yes", prefs.getSharedPreference(main, "loginEncrypt"));
        assertEquals("false", app.Flag_Token_Secure);
        assertEquals(View.VISIBLE, main.findViewById(R.id.clickerMenuLayout).getVisibility());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("seat_true", ((android.widget.TextView) first.findViewById(R.id.grid_item_title_gone)).getText().toString());

        // The closure notice is dismissed first; otherwise the dialog would sit over the notice
        // flipper being clicked.
        dismissDialogs();
        notices.getChildAt(0).performClick();
        ClickerWebView notice = follow(main, ClickerWebView.class);
        assertEquals("공지사항", text(notice, R.id.webviewTitle));
        assertTrue(shadowOf((android.webkit.WebView) notice.findViewById(R.id.librarywebview)).getLastLoadedUrl()
                .startsWith(server.url() + "/Board/Detail/301?n=notice"));
    }

    @Test
    public void screensReopenMainOnAClearedTaskWhenTheAppReturns() {
        beaconReady();
        // Only these three flags are checked, and masking with cleared ignores any other flags
        // Main's intent carries.
        int cleared = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        java.util.List<Class<? extends Activity>> screens = java.util.Arrays.asList(Main.class, ClickerWebView.class,
                BeaconBleCheck.class, SeatListBleScan.class);
        for (Class<? extends Activity> screen : screens) {
            // An old background timestamp is set before each screen is built, so every screen
            // treats the app as returning after a long absence.
            app.isAppBackgroundStatusTime = "20000101000000";
            ActivityController<? extends Activity> returned = Robolectric.buildActivity(screen,
                    new Intent(app, screen).putExtra("searchpoint", "1").putExtra("url", "/Board")).setup();
            int flags = 0;
            // Every started intent is drained, and the flags of the last one aimed at Main are
            // kept. If no intent targets Main, flags stays 0 and the assertion fails, naming the
            // screen.
            for (Intent next; (next = shadowOf(returned.get()).getNextStartedActivity()) != null;) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(Main.class.getName())) {
                    flags = next.getFlags();
                }
            }
            assertEquals(screen.getSimpleName(), cleared, flags & cleared);
            // Each screen is torn down before the next one is built.
            returned.pause().stop().destroy();
        }
    }

    @Test
    public void mainTellsWhenTheServerIsDown() {
        // The server is stopped before Main opens. The progress bar going GONE marks the end of
        // the failed load, after which the URL-problem toast must be showing.
        server.stop();
        Main main = open(Main.class);
        waitFor(() -> main.findViewById(R.id.mainSetProgressBar).getVisibility() == View.GONE);
        assertEquals("소속기관 URL에 문제가 발생되었습니다.", toast());
    }

    @Test
    public void mainShowsMySeatAndStudyRoom() {
        login("2020002", "reading99");
        Main main = openMain();
        waitFor(() -> text(main, R.id.txtseatnumber).equals("21"));

        assertEquals("제1열람실", text(main, R.id.txtseatname));
        // Remaining minutes depend on the current time, so only the suffix is fixed.
        assertTrue(text(main, R.id.spareTime).endsWith("분\n남음"));
        assertEquals("( 인증 필요 )", text(main, R.id.gatestatus));
        assertEquals("그룹스터디룸 1", text(main, R.id.txtStudyroomName));
        assertEquals("14:00~16:00", text(main, R.id.txtStudyRoomTime));
        assertEquals(View.VISIBLE, main.findViewById(R.id.assingmentTab).getVisibility());
        assertEquals("이열람 님", text(main, R.id.loginText));
    }

    private void typeLogin(Main main, String id, String password) {
        ((EditText) main.findViewById(R.id.edit_id)).setText(id);
        ((EditText) main.findViewById(R.id.edit_pw)).setText(password);
        tap(main, R.id.loginBtn);
    }

    @Test
    public void loginStoresTheUserAndOffersPush() {
        // The notification permission is already granted, so after login Main asks straight away
        // whether to register for push.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Main main = openMain();
        typeLogin(main, "2020001", "hanbit1234");

        assertEquals("2020001", new LoginDBAdapter(main).SelectLoginData("l_user_id"));
        assertEquals("김한빛", new LCCommon().GetUserRead(main, "username"));
        assertEquals("PUSH 서비스를 등록하시겠습니까?", dialogTitle());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswords() {
        Main main = openMain();
        typeLogin(main, "", "x");
        assertEquals("아이디를 입력해주세요.", toast());
        // A password of one space is refused like an empty one.
        typeLogin(main, "2020001", " ");
        assertEquals("비밀번호를 입력해주세요.", toast());
        typeLogin(main, "2020001", "wrong");
        assertEquals("입력하신 아이디 혹은 비밀번호가 일치하지 않습니다.", toast());
        // A failed login leaves the stored user id empty.
        assertEquals("", new LCCommon().GetUserRead(main, "userid"));
    }

    @Test
    public void logoutReleasesTheSeatAndClearsTheLogin() {
        login("2020002", "reading99");
        Main main = openMain();
        waitFor(() -> text(main, R.id.txtseatnumber).equals("21"));

        // The logout dialog warns that the seat will be returned. The last line checks that the
        // server really shows seat status "0".
        tap(main, R.id.logoutBtn);
        assertEquals("로그아웃 시, 배정받은 좌석이 반납됩니다.\n로그아웃하시겠습니까?", dialogTitle());
        tapDialog(1);
        waitFor(() -> main.findViewById(R.id.loginLayout).getVisibility() == View.VISIBLE);

        assertEquals("", new LCCommon().GetUserRead(main, "userid"));
        assertEquals("Guest", text(main, R.id.nameText_userid));
        assertEquals("0", ask(main, "/Clicker/GetMyInformation?userid=2020002&userpass=reading99").optString("l_clicker_user_status_open"));
    }

    @Test
    public void pushIsRegisteredAndCancelled() throws Exception {
        login("2020001", "hanbit1234");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Main main = openMain();
        // PushPermissionCheck("new") shows the push offer, and confirming it registers. Each
        // waitFor returns false while the server query throws, so it keeps polling instead of
        // failing.
        main.PushPermissionCheck("new");
        tapDialog(1);
        waitFor(() -> { try { return !server.pushId("2020001").isEmpty(); } catch (Exception e) { return false; } });
        assertEquals("true", prefs.getSharedPreference(main, "push"));

        Main again = openMain();
        CheckBox push = again.findViewById(R.id.PushCheck);
        assertTrue(push.isChecked());
        // Unchecking the box on a fresh Main brings up the cancel dialog by itself. Checking it on
        // a third Main registers again.
        push.setChecked(false);
        assertEquals("PUSH 서비스가 해제되었습니다.", dialogTitle());
        tapDialog(1);
        waitFor(() -> { try { return server.pushId("2020001").isEmpty(); } catch (Exception e) { return false; } });
        assertEquals("false", prefs.getSharedPreference(again, "push"));

        Main third = openMain();
        ((CheckBox) third.findViewById(R.id.PushCheck)).setChecked(true);
        assertEquals("PUSH 서비스가 설정되었습니다.", dialogTitle());
        tapDialog(1);
        waitFor(() -> { try { return !server.pushId("2020001").isEmpty(); } catch (Exception e) { return false; } });
    }
}
