/*
 * Drives the file share flow end to end: one class-wide standIns with files is started, the test
 * signs in, opens the daily recent-files screen, waits for the box, and then shares one file
 * twice. The first pass picks the WEIXIN_TYPE platform in the share dialog and checks that the
 * chooser's text carries the file name followed by a share URL on standIns.services. The second
 * picks the "link" platform, drives SharedPreferenceActivity to create a link, and checks that the
 * clipboard holds exactly the shown result. Both passes run in order on the one signed-in session.
 */
package com.cyvolio.timealbum.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.standins.BoxDisk;
import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudTests;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.page.DailyRecentFileActivity;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.StartTests;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 7: a box file shared to an app with a share link, and a share link made to copy. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * Shared by the whole class: set in up() before any test and stopped in down() after all of
     * them.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void up() throws Exception {
        standIns = CloudTests.standInsWithFiles();
    }

    @AfterClass
    public static void down() {
        standIns.stop();
    }

    @Test
    public void boxFilesAreSharedByLink() throws Exception {
        CloudTests.signedIn(standIns);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyRecentFileActivity.class).putExtra("date", "20260101");
        Robolectric.buildActivity(DailyRecentFileActivity.class, intent).setup().get();
        CloudTests.awaitBox();
        // The item is built only after awaitBox(), since it is tied to the current device and a
        // path under BoxDisk.ROOT.
        AlbumFileItem notes = new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(), BoxDisk.ROOT + "/notes.txt", 5);

        // To an app: a link is made on the share server and handed to the app with the file's name.
        assertTrue(new ShareHelper().share(notes));
        CloudTests.dialog().findViewById(R.id.ll_share_platforms).findViewWithTag(ShareHelper.WEIXIN_TYPE).performClick();
        // A one-slot array lets the anonymous Callable write back the intent it finds. Once the
        // slot is set, later polls keep it instead of taking another started intent.
        final Intent[] sheet = new Intent[1];
        CloudTests.await("the share sheet", new Callable<Boolean>() {
            public Boolean call() {
                sheet[0] = sheet[0] != null ? sheet[0] : StartTests.nextStarted();
                return sheet[0] != null;
            }
        });
        assertEquals(Intent.ACTION_CHOOSER, sheet[0].getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and its EXTRA_TEXT must contain
        // "notes.txt " followed by the server URL and "/share/". The text itself is passed as the
        // failure message.
        String text = ((Intent) sheet[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("notes.txt " + standIns.services.url() + "/share/"));

        // As a link: the link screen makes it and copies it.
        assertTrue(new ShareHelper().share(notes));
        CloudTests.dialog().findViewById(R.id.ll_share_platforms).findViewWithTag("link").performClick();
        // The link screen is launched from the intent the click started. Its message label must
        // show the file name before the create button is pressed.
        final SharedPreferenceActivity link = StartTests.launch(StartTests.nextStarted());
        assertEquals("notes.txt", ((TextView) link.findViewById(R.id.tv_share_message)).getText().toString());
        link.findViewById(R.id.btn_share_create).performClick();
        CloudTests.await("the link", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) link.findViewById(R.id.tv_share_result)).getText().toString()
                        .startsWith(standIns.services.url() + "/share/");
            }
        });
        // The clipboard's first item must equal the result label, so the link shown is the link
        // that was copied.
        ClipboardManager clipboard = (ClipboardManager) link.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((TextView) link.findViewById(R.id.tv_share_result)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
