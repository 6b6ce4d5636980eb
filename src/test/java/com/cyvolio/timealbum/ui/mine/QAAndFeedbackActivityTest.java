package com.cyvolio.timealbum.ui.mine;

import static com.cyvolio.timealbum.ui.mine.MineStandIns.awaitDialog;
import static com.cyvolio.timealbum.ui.mine.MineStandIns.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/**
 * Help and feedback as the More tab opens it: a question opens its page from the help server in
 * the web page screen, and the feedback form is sent and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class QAAndFeedbackActivityTest {

    /**
     * Started once per class and shared by both tests.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("help-disk").toFile());
        UrlConfig.setHelpBaseUrl(standIns.services.url());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void opensAQuestionPageAndSendsFeedback() throws Exception {
        signIn("help-user");
        QAAndFeedbackActivity help = Robolectric.buildActivity(QAAndFeedbackActivity.class).setup().get();
        ListView questions = (ListView) help.findViewById(R.id.lv_qa_list);
        assertEquals(8, questions.getAdapter().getCount());

        // Position and id are both 1 and no row view is passed; that position maps to qa1.html and
        // the title checked below.
        questions.performItemClick(null, 1, 1);
        // getNextStartedActivity takes the intent off the queue, so the intent the feedback click
        // starts later is read by a fresh call.
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(standIns.services.url() + "/help/app/v1.0/qa1.html", page.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("使用教程", page.getStringExtra(WebViewActivity.EXTRA_TITLE));
        // The web screen is built from that same intent, which shows that it loads the URL carried
        // in its extras.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(page.getStringExtra(WebViewActivity.EXTRA_URL), shadowOf(web.getWebView()).getLastLoadedUrl());

        help.findViewById(R.id.btn_feedback).performClick();
        Intent form = shadowOf(help).getNextStartedActivity();
        MineFeedbackActivity feedback = Robolectric.buildActivity(MineFeedbackActivity.class, form).setup().get();
        EditText text = (EditText) feedback.findViewById(R.id.feedback_info);
        text.setText("下载很慢");
        feedback.findViewById(R.id.right_btn).performClick();
        // Sending is asynchronous, so the test waits for the thanks dialog; the field is checked
        // for being cleared only after the dialog shows.
        OneButtonDialog2 thanks = (OneButtonDialog2) awaitDialog(OneButtonDialog2.class);
        assertEquals("谢谢您的反馈", ((TextView) thanks.findViewById(R.id.dlg_content)).getText().toString());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void aFullFeedbackCanHaveACharacterReplaced() throws Exception {
        signIn("help-user");
        MineFeedbackActivity feedback = Robolectric.buildActivity(MineFeedbackActivity.class).setup().get();
        EditText text = (EditText) feedback.findViewById(R.id.feedback_info);
        // 75 Chinese characters weigh 150, the limit; swapping the last one keeps the weight at 150.
        StringBuilder full = new StringBuilder();
        for (int i = 0; i < 75; i++) {
            full.append('快');
        }
        text.setText(full);
        // Replacing the character at index 74 goes through the field's own editing path, so a
        // limit that refused edits on a full field would leave the old text in place.
        text.getText().replace(74, 75, "慢");
        assertEquals(full.substring(0, 74) + "慢", text.getText().toString());
    }
}
