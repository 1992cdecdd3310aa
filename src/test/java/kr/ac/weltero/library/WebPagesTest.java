/*
 * Robolectric tests for the QR reader and the web screens. A camera frame carrying a QR code
 * drives ClickerQrRead into ClickerWebView, and that screen's extras pick the address it builds
 * against the local test server. Other tests cover how its WebViewClient turns links into intents
 * or in-place loads, how JS alerts become dialogs, and how the back and home buttons act. The last
 * test checks that VideoCourse asks for a login before it opens course links. The helpers open a
 * page from an intent and read the last URL through the WebView shadow.
 */
package kr.ac.weltero.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

/** QR scan, web pages and video courses. */
public class WebPagesTest extends AppTestBase {

    /**
     * Used only to read the page-type constants that are passed as the searchpoint extra.
     */
    private final LCCommon LC = new LCCommon();

    /** A camera preview frame (NV21) showing the QR code of the text. */
    static byte[] frame(String text, int width, int height) throws Exception {
        // The code is drawn at 200 by 200. For it to sit inside the luma plane, the frame must be
        // at least 260 wide and 220 high, since the drawing is offset 60 columns and 20 rows.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds a full-size luma plane followed by a quarter-size interleaved chroma plane,
        // so the buffer is width*height*3/2 bytes; for 640x480 that is 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Filling every byte with 0xFF makes the luma white, giving the light background a decoder
        // needs around the dark modules; the chroma bytes take the same value.
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (code.get(x, y)) {
                    // Each dark module becomes a black luma pixel in the shifted block; for module
                    // (0,0) and width 640 the index is 20*640+60 = 12860.
                    nv21[(y + 20) * width + x + 60] = 0;
                }
            }
        }
        return nv21;
    }

    @Test
    public void qrCodeFromTheCameraOpensTheQrPage() throws Exception {
        ClickerQrRead reader = open(ClickerQrRead.class);
        Camera.Size size = reader.camera.getParameters().getPreviewSize();
        // An all-zero frame holds no readable code, so the reader must stay on its own screen.
        shadowOf(reader.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertNull(shadowOf(reader).getNextStartedActivity());

        shadowOf(reader.camera).invokePreviewCallback(frame("SEAT-1-21", size.width, size.height));
        Intent page = nextStarted(reader, ClickerWebView.class);
        assertEquals(LC.ClickerTypeReadingQrcode, page.getStringExtra("searchpoint"));
        assertEquals("SEAT-1-21", page.getStringExtra("qrcodeuid"));
        assertEquals(app.getString(R.string.qr), page.getStringExtra("customtitle"));
        ClickerWebView web = open(ClickerWebView.class, page);
        // A plain seat code rather than an address is looked up under the server's SearchQR path,
        // with the device name added to the query.
        assertTrue(loaded(web).startsWith(server.url() + "/Rfid/SearchQR/SEAT-1-21?devicename=android"));
    }

    private WebView webView(ClickerWebView web) {
        return web.findViewById(R.id.librarywebview);
    }

    private String loaded(ClickerWebView web) {
        return shadowOf(webView(web)).getLastLoadedUrl();
    }

    /**
     * Opens ClickerWebView as the app's first screen with a fixed title and one extra chosen by
     * the caller, so each call gets a fresh activity.
     */
    private ClickerWebView page(String searchpoint, String extra, String value) {
        ClickerWebView web = open(ClickerWebView.class, new Intent(app, ClickerWebView.class).putExtra("searchpoint", searchpoint)
                .putExtra("customtitle", "공지사항").putExtra(extra, value));
        // A page opened as the app's first screen sends the user Main: not a user's step.
        shadowOf(web).clearNextStartedActivities();
        return web;
    }

    @Test
    public void webPageLoadsItsUrlAndHandsLinksOn() {
        login("2020001", "hanbit1234");
        ClickerWebView web = page(LC.ClickerTypeSimpleUrl, "url", "/Board?n=notice");
        assertEquals("공지사항", text(web, R.id.webviewTitle));
        // Once logged in, the page address gains a userid parameter holding the id in the app's
        // encrypted form, which begins with LCCommon.SpongeEncryptIdStart.
        assertTrue(loaded(web).startsWith(server.url() + "/Board?n=notice&userid=" + LCCommon.SpongeEncryptIdStart));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView(web).getSettings().getMixedContentMode());

        WebViewClient client = shadowOf(webView(web)).getWebViewClient();
        // A proxied database link is not loaded in place. It opens in an external browser through
        // the server's DirectLogon page, which carries the user's id and the original link as an
        // encoded returnUrl.
        client.shouldOverrideUrlLoading(webView(web), "https://db.example/proxy?db=1");
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(server.url() + "/Account/DirectLogon?UserId=MjAyMDAwMQ"));
        assertTrue(browser.getDataString().endsWith("&returnUrl=https%3A%2F%2Fdb.example%2Fproxy%3Fdb%3D1"));
        // tel: links, mailto: links, PDF files and same-server pages each take their own route:
        // the dialer, the mail app, a viewer, and an in-place load.
        client.shouldOverrideUrlLoading(webView(web), "tel:0212345678");
        assertEquals(Intent.ACTION_DIAL, shadowOf(web).getNextStartedActivity().getAction());
        client.shouldOverrideUrlLoading(webView(web), "mailto:help@library.example");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(web).getNextStartedActivity().getAction());
        client.shouldOverrideUrlLoading(webView(web), server.url() + "/files/guide.pdf");
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
        client.shouldOverrideUrlLoading(webView(web), server.url() + "/Board/Detail/301");
        assertEquals(server.url() + "/Board/Detail/301", loaded(web));

        // A one-element array lets the lambda record the answer, since a captured local must be
        // effectively final.
        boolean[] answered = new boolean[1];
        JsResult alert = new JsResult(result -> answered[0] = result.getResult());
        shadowOf(webView(web)).getWebChromeClient().onJsAlert(webView(web), server.url(), "신청되었습니다.", alert);
        assertEquals("신청되었습니다.", dialogTitle());
        // The dialog button must confirm the JS alert, which hands a true result back to the
        // page's script.
        tapDialog(1);
        assertTrue(answered[0]);

        // The reload button goes back to the starting address, not to the detail page loaded last.
        tap(web, R.id.btnresearch);
        assertTrue(loaded(web).startsWith(server.url() + "/Board?n=notice&userid="));
        shadowOf(webView(web)).pushEntryToHistory(server.url() + "/Board");
        shadowOf(webView(web)).pushEntryToHistory(server.url() + "/Board/Detail/302");
        // With history entries present, the back key steps back inside the WebView and reports the
        // key as handled, so the screen stays open.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(server.url() + "/Board", webView(web).getUrl());
        tap(web, R.id.homeBtn);
        nextStarted(web, Main.class);
    }

    @Test
    public void certificationLinksNeedALogin() {
        ClickerWebView web = page(LC.ClickerTypeSimpleUrl, "url", "/Erm/WebDBList");
        // No login happens in this test, so the certification link must start nothing.
        shadowOf(webView(web)).getWebViewClient().shouldOverrideUrlLoading(webView(web), "https://x.example/certification");
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void qrLinksGetTheLoginOnlyOnTheLibrarysHost() {
        login("2020001", "hanbit1234");
        // A QR code holding a full address on the server's own host gets userId appended; the same
        // path on another host is loaded unchanged.
        ClickerWebView own = page(LC.ClickerTypeReadingQrcode, "qrcodeuid", server.url() + "/Clicker/Event/7");
        assertTrue(loaded(own).startsWith(server.url() + "/Clicker/Event/7?userId=" + LCCommon.SpongeEncryptIdStart));
        ClickerWebView foreign = page(LC.ClickerTypeReadingQrcode, "qrcodeuid", "https://elsewhere.example/Clicker/Event/7");
        assertEquals("https://elsewhere.example/Clicker/Event/7", loaded(foreign));
    }

    @Test
    public void seatPageFillsEveryPartOfItsTemplate() {
        login("2020001", "hanbit1234");
        ClickerWebView seat = page(LC.ClickerTypeMySeatInformation, "id", "1015");
        assertTrue(loaded(seat).startsWith(server.url() + "/Clicker/UserSeatActionMobile/1015?userid="));
        // %@ is the placeholder marker in the seat address template, so any one left behind means
        // a part was not filled.
        assertFalse(loaded(seat).contains("%@"));
    }

    @Test
    public void videoCoursesOpenTheirLinksOnlyWhenLoggedIn() {
        // Korean is set as the language so the title, button labels and dialog text match the
        // Korean strings asserted below.
        new SharedPreference().putSharedPreference(app, "lancode", "ko");
        Intent intent = new Intent(app, VideoCourse.class).putExtra("title", "동영상 강좌");
        VideoCourse logged_out = open(VideoCourse.class, intent);
        assertEquals("동영상 강좌", text(logged_out, R.id.title));
        // Tapping a course while logged out must show the login prompt and start nothing.
        tap(logged_out, R.id.Btn1);
        assertEquals("로그인 후 이용하시기 바랍니다.", dialogTitle());
        assertNull(shadowOf(logged_out).getNextStartedActivity());

        login("2020001", "hanbit1234");
        VideoCourse course = open(VideoCourse.class, intent);
        assertEquals("토마토 능률영어", text(course, R.id.Btn2));
        tap(course, R.id.Btn2);
        Intent browser = shadowOf(course).getNextStartedActivity();
        // Each value is URL-encoded, so its trailing == and line break appear as %3D%3D%0A. The
        // course address follows as returnUrl, with / written as %2F, ? as %3F, = as %3D and & as
        // %26.
        assertEquals(server.url() + "/Account/DirectLogon?UserId=MjAyMDAwMQ%3D%3D%0A&UserPass=aGFuYml0MTIzNA%3D%3D%0A&returnUrl="
                + server.url() + "%2FUsers%2Fcertification.ashx%3Fl_type%3D1%26l_vender%3Dneungyule", browser.getDataString());
    }
}
