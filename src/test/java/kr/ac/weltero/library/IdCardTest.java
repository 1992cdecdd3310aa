/*
 * Exercises the mobile ID card (NativeIDcard) and the app registration screen
 * (AppRequestCancleManage) against the test server. Registering ties the logged-in account to the
 * phone's line number, and the tests confirm this by querying the server's smart-card information
 * directly through ask. register logs in, checks the agree box and sends, and every card test
 * starts from it. The card's code text is read from its QRId field and compared across simulated
 * time to check the refresh. The leave-of-absence account and a different phone number cover the
 * paths where a request is refused.
 */
package kr.ac.weltero.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The mobile ID card and the app registration. */
public class IdCardTest extends AppTestBase {

    private String qr(NativeIDcard card) {
        // Reads the text behind the shown code straight from the activity's field rather than
        // decoding the image.
        return card.QRId;
    }

    private AppRequestCancleManage manage() {
        AppRequestCancleManage manage = open(AppRequestCancleManage.class);
        // The form is built only after the status request answers, so the wait keeps taps from
        // reaching views that do not exist yet.
        waitFor(() -> manage.findViewById(R.id.homeBtn) != null);
        return manage;
    }

    @Test
    public void unregisteredPhoneIsSentToRegistration() {
        login("2020001", "hanbit1234");
        NativeIDcard card = open(NativeIDcard.class);
        assertTrue(toast().startsWith("김한빛님의 핸드폰은 App 사용 등록이 되어있지 않습니다."));
        nextStarted(card, AppRequestCancleManage.class);
    }

    @Test
    public void registrationNeedsTheAgreeBoxThenRegistersThisPhone() {
        login("2020001", "hanbit1234");
        AppRequestCancleManage manage = manage();
        tap(manage, R.id.sendBtn);
        // This first tap comes before the agree box is checked, so the asserted toast is the one
        // for an unchecked box.
        assertEquals("\ub3d9\uc758 \ubc0f \uc804\uc1a1 \uccb4\ud06c\ubc15\uc2a4\ub97c \uccb4\ud06c\ud558\uc154\uc57c \uc804\uc1a1\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4.", toast());

        ((CheckBox) manage.findViewById(R.id.sendCheckBox)).setChecked(true);
        tap(manage, R.id.sendBtn);
        assertEquals("App \uc0ac\uc6a9 \ub4f1\ub85d\uc774 \uc131\uacf5\uc801\uc73c\ub85c \ub418\uc5c8\uc2b5\ub2c8\ub2e4.", toast());
        nextStarted(manage, Main.class);
        // The line number set in AppTestBase, +821012345678, is stored on the server in domestic
        // form as 01012345678.
        assertEquals("01012345678", ask(manage, "/account/RequestClickerSmartCardInformation?l_user_id=2020001&l_user_pass=hanbit1234")
                .optString("libtechAccountPhoneUid"));
    }

    @Test
    public void registrationClosesWithoutItsSpinnerWhenTheStatusIsNotThere() {
        // Opened without a login, the screen closes itself and leaves no loading spinner behind.
        AppRequestCancleManage stranger = open(AppRequestCancleManage.class);
        assertTrue(stranger.isFinishing());
        assertFalse(CDialog.isShowingDialog());

        login("2020001", "hanbit1234");
        // Port 1 on the loopback address refuses the connection, so the status request fails
        // instead of answering.
        app.GLOBAL_LIBRARY_URL = "http://127.0.0.1:1";
        AppRequestCancleManage offline = open(AppRequestCancleManage.class);
        assertTrue(offline.isFinishing());
        assertFalse(CDialog.isShowingDialog());
    }

    private void register() {
        login("2020001", "hanbit1234");
        AppRequestCancleManage manage = manage();
        ((CheckBox) manage.findViewById(R.id.sendCheckBox)).setChecked(true);
        tap(manage, R.id.sendBtn);
    }

    @Test
    public void registeredPhoneShowsTheCardWithAQrCodeThatRefreshes() {
        register();
        NativeIDcard card = open(NativeIDcard.class, new Intent(app, NativeIDcard.class).putExtra("customtitle", "모바일 열람증"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.allLayout).getVisibility());
        assertEquals("2020001", text(card, R.id.idcard_ID));
        assertEquals("김한빛", text(card, R.id.idcard_name));
        assertEquals("컴퓨터공학과", text(card, R.id.idcard_department));
        assertEquals("모바일 열람증", text(card, R.id.topTitle));
        Spanned warning = (Spanned) ((TextView) card.findViewById(R.id.warningTxt)).getText();
        // The warning text must carry at least one red foreground span; only the first span is
        // checked.
        assertEquals(Color.rgb(255, 0, 0), warning.getSpans(0, warning.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        ImageView qr = card.findViewById(R.id.profileQRImg);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

        String first = qr(card);
        // Ten simulated seconds trigger the refresh, but the new code comes from the server on
        // another thread, hence waitFor.
        later(10);
        waitFor(() -> !qr(card).equals(first));
        // A refreshed code starts with the user id and a hyphen.
        assertTrue(qr(card).startsWith("2020001-"));

        tap(card, R.id.profileQRImg);
        Intent zoom = nextStarted(card, ImageZoom.class);
        // The zoom screen gets exactly the text now shown on the card.
        assertEquals(qr(card), zoom.getStringExtra("barcodeID"));
        ImageZoom big = open(ImageZoom.class, zoom);
        assertNotNull(((BitmapDrawable) ((ImageView) big.findViewById(R.id.zoomImg)).getDrawable()).getBitmap());

        tap(card, R.id.homeBtn);
        assertTrue(card.isFinishing());
    }

    @Test
    public void reloadedCardStopsRefreshingTheOldOne() {
        register();
        ActivityController<NativeIDcard> controller = Robolectric.buildActivity(NativeIDcard.class).setup();
        NativeIDcard card = controller.get();
        idle();
        String shown = qr(card);
        tap(card, R.id.btnresearch);
        nextStarted(card, NativeIDcard.class);
        // Destroying the old card after the reload must cancel its timer, so the later(10) below
        // leaves its code unchanged.
        controller.pause().stop().destroy();
        later(10);
        idle();
        assertEquals(shown, qr(card));
    }

    @Test
    public void type6CardShowsACode39Barcode() {
        register();
        NativeIDcard card = open(NativeIDcard.class, new Intent(app, NativeIDcard.class).putExtra("idcardType", "type6"));
        later(10);
        idle();
        // For type6 the code text stays the bare user id even after the refresh interval.
        assertEquals("2020001", qr(card));
        // Checks that type6 draws an 800-pixel-wide barcode image.
        assertEquals(800, ((BitmapDrawable) ((ImageView) card.findViewById(R.id.profileQRImg)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void stopUseClearsTheRegistration() {
        register();
        NativeIDcard card = open(NativeIDcard.class);
        tap(card, R.id.cancleBtn);
        assertEquals("성공적으로 중지신청이 되었습니다.", toast());
        nextStarted(card, Main.class);
        // Stopping clears the stored phone id on the server to an empty string.
        assertEquals("", ask(card, "/account/RequestClickerSmartCardInformation?l_user_id=2020001&l_user_pass=hanbit1234")
                .optString("libtechAccountPhoneUid"));
    }

    @Test
    public void registeredPhoneGetsTheStopForm() {
        register();
        AppRequestCancleManage manage = manage();
        // A registered phone gets the stop form, which has no send button.
        assertNull(manage.findViewById(R.id.sendBtn));
        Spanned notice = (Spanned) ((TextView) manage.findViewById(R.id.requestNotice)).getText();
        assertEquals(1, notice.getSpans(0, notice.length(), ForegroundColorSpan.class).length);
        tap(manage, R.id.cancleBtn);
        assertEquals("성공적으로 중지신청이 되었습니다.", toast());
    }

    @Test
    public void stopFromAnotherPhoneIsRefused() {
        login("2020099", "leave99");
        // The number differs from the one this account is registered with, so the stop request
        // must be refused.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setLine1Number("01099998888");
        AppRequestCancleManage manage = manage();
        assertNotNull(manage.findViewById(R.id.cancleBtn));
        tap(manage, R.id.cancleBtn);
        assertEquals("등록된 스마트폰에서만 중지신청이 가능합니다.", dialogTitle());
    }

    @Test
    public void leaveOfAbsenceUserSeesTheCardAndCanOnlyLogOut() {
        login("2020099", "leave99");
        NativeIDcard card = open(NativeIDcard.class);
        assertEquals("2020099", text(card, R.id.idcard_ID));
        assertEquals(View.VISIBLE, card.findViewById(R.id.logoutBtn1).getVisibility());
        // The leave-of-absence user's card shows only the logout button, without the stop button.
        assertEquals(View.GONE, card.findViewById(R.id.cancleBtn).getVisibility());
        tap(card, R.id.logoutBtn1);
        assertEquals("로그아웃되었습니다.", dialogTitle());
        // Logout leaves the stored user id empty; GetUserRead is read back through the card as its
        // context.
        assertEquals("", new LCCommon().GetUserRead(card, "userid"));
    }
}
