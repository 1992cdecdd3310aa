/*
 * Feeds a messaging event straight into MyFirebaseMessagingService and checks the notification it
 * posts, including where a tap leads. It then opens MyPushList for a signed-in user and checks how
 * the rows are ordered and what the home button does.
 */
package kr.ac.weltero.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push message arrives, and the push list. */
public class PushTest extends AppTestBase {

    @Test
    public void arrivingMessageIsNotifiedAndOpensThePushList() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "예약도서 도착").putExtra("body", "예약하신 도서가 도착했습니다.");
        // The title and body travel as intent extras. The service is created and started once,
        // with start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on this message's notification being the first one posted in the test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("예약도서 도착", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("예약하신 도서가 도착했습니다.", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent is a PendingIntent. Its saved Intent must target MyPushList, so
        // tapping the notification opens the list.
        assertEquals(MyPushList.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushListShowsMyMessagesNewestFirst() {
        login("2020001", "hanbit1234");
        MyPushList list = open(MyPushList.class);
        ListView view = list.findViewById(android.R.id.list);
        waitFor(() -> view.getAdapter() != null);

        // User 2020001 has two messages, and row 0 holds the later date, so the newest comes
        // first.
        assertEquals(2, view.getAdapter().getCount());
        View row = view.getAdapter().getView(0, null, view);
        assertEquals("2026-12-18 09:00", ((TextView) row.findViewById(R.id.text_pushDate)).getText().toString());
        assertEquals("예약도서 도착", ((TextView) row.findViewById(R.id.text_pushtitle)).getText().toString());
        // The home button finishes the list activity rather than starting another screen.
        tap(list, R.id.homeBtn);
        assertTrue(list.isFinishing());
    }
}
