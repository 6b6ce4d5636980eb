/*
 * Robolectric tests for XLLixianUtil and its wire classes, run against local servers that StandIns
 * starts once per class in a temporary directory. Each request gets a fresh Answer, a listener
 * that records its callback's arguments, and await drives the main looper until that callback has
 * run. signIn points the shared client at the server, so each test that talks to it signs in
 * first. The last test checks encoding and decoding alone.
 */
package com.cyvolio.common.lixian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvolio.common.lixian.base.XLBinaryPackage;
import com.cyvolio.common.lixian.base.XLInputStream;
import com.cyvolio.common.lixian.base.XLOutputStream;
import com.cyvolio.common.lixian.request.XLLixianGetUserInfo;
import com.cyvolio.standins.LixianStandIn;
import com.cyvolio.standins.StandIns;
import com.cyvolio.standins.Torrents;
import com.cyvolio.timealbum.tools.UrlConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.EOFException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline-space client over its binary protocol, against the offline-space stand-in: pages of
 * tasks with their details, delete to the trash, a BT task's .torrent, and the wire format's own
 * checks.
 */
@RunWith(RobolectricTestRunner.class)
public class XLLixianUtilTest {

    /**
     * Owner of every added task, and the user each server test signs in as.
     */
    private static final long USER = 100000077L;
    /**
     * Shared by all tests: started before the first and stopped after the last.
     */
    private static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start(Files.createTempDirectory("lixian-disk").toFile());
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    /** What a listener was told: the arguments of its last call. */
    static class Answer extends XLLixianListener {
        /**
         * Null until a callback runs. In every callback index 0 is the result code and index 2 is
         * the payload (tasks, statuses, seed bytes or user info); index 3, the task total, exists
         * only for task pages.
         */
        Object[] args;

        boolean done() {
            return args != null;
        }

        @Override
        public boolean OnObtainLixianTasks(int code, String msg, int id, XLLixianTask[] tasks, int total, Object data) {
            args = new Object[]{code, msg, tasks, total};
            return true;
        }

        @Override
        public boolean OnDeleteTasksToTrash(int code, String msg, int id, XLLX_TASKRESPSTATUS[] statuses, Object data) {
            args = new Object[]{code, msg, statuses};
            return true;
        }

        @Override
        public boolean OnObtainBtSeedFileContent(int code, String msg, int id, byte[] seed, Object data) {
            args = new Object[]{code, msg, seed};
            return true;
        }

        @Override
        public boolean OnObtainLixianUserInfo(int code, String msg, int id, XLLX_USERINFO info, Object data) {
            args = new Object[]{code, msg, info};
            return true;
        }
    }

    private static Answer await(Answer a) throws InterruptedException {
        // A request that never answers fails the assertion below after ten seconds instead of
        // hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!a.done() && System.currentTimeMillis() < end) {
            // Idling the main looper runs what has been posted to it, which lets the answer reach
            // the listener; the sleep gives the request time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", a.done());
        return a;
    }

    private static void signIn(long user, String key) {
        UrlConfig.setLixianServerUrl(standIns.lixian.url() + "/");
        XLLX_INITDATA init = new XLLX_INITDATA();
        init.userId = user;
        init.userJumpKey = key;
        // The client is a single shared instance, so the server address and the user set here
        // persist until the next signIn.
        XLLixianUtil.getInstance().init(RuntimeEnvironment.getApplication(), init);
    }

    @Test
    public void pagesTasksWithDetailsDeletesToTrashAndFetchesSeeds() throws Exception {
        signIn(USER, "jump-key");
        // A two-file torrent whose magnet link and total size become the user's first task.
        Torrents.Torrent torrent = standIns.torrents.make("Holiday", new String[]{"a.mp4", "b.srt"},
                new long[]{40000, 300}, "http://127.0.0.1/announce");
        LixianStandIn.Task bt = standIns.lixian.addTask(USER, "Holiday", torrent.magnet(), torrent.size());
        List<LixianStandIn.Task> added = new ArrayList<LixianStandIn.Task>();
        // Adds 24 plain tasks after the BT task, 25 in all; sizes run from 1000 for movie0 to 1023
        // for movie23.
        for (int i = 0; i < 24; i++) {
            added.add(standIns.lixian.addTask(USER, "movie" + i + ".mp4", "http://127.0.0.1/f/movie" + i + ".mp4", 1000 + i));
        }

        // Begin 0 asks for the first page: 20 of the 25 tasks in the order they were added, so the
        // BT task is first and movie0 second.
        Answer first = await(answer(0));
        assertEquals(0, first.args[0]);
        XLLixianTask[] page = (XLLixianTask[]) first.args[2];
        assertEquals(20, page.length);
        assertEquals(25, first.args[3]);
        assertEquals(bt.id, page[0].getTaskId());
        assertTrue(page[0].isBtTask());
        assertEquals("Holiday", page[0].getDetailInfo().taskname);
        assertEquals(torrent.infoHash, ((XLLixianBtTask) page[0]).getTorrentInfoHash());
        assertEquals("movie0.mp4", page[1].getDetailInfo().taskname);
        assertEquals(1000, page[1].getDetailInfo().filesize);
        assertEquals(XLLX_DOWNLOADSTATUS.finished, page[1].getDetailInfo().download_status);
        assertEquals("http://127.0.0.1/f/movie0.mp4", page[1].getDetailInfo().url);

        // The next page starts after the last task listed.
        XLLixianTask[] rest = (XLLixianTask[]) await(answer(page[19].getTaskId())).args[2];
        // 25 tasks minus the 20 already listed leaves 5, the last being movie23.
        assertEquals(5, rest.length);
        assertEquals("movie23.mp4", rest[4].getDetailInfo().taskname);

        // Deleted tasks leave the user's list and the client's.
        Answer deleted = new Answer();
        // One real id and one that no user owns; there is one status per id, in the same order: 0
        // for deleted and 1 for the unknown id.
        XLLixianUtil.getInstance().deleteTasksToTrash(new long[]{added.get(0).id, 999999L}, null, deleted);
        XLLX_TASKRESPSTATUS[] statuses = (XLLX_TASKRESPSTATUS[]) await(deleted).args[2];
        assertEquals(0, statuses[0].status);
        assertEquals(String.valueOf(added.get(0).id), statuses[0].taskid);
        assertEquals(1, statuses[1].status);
        // The client's task cache also drops the deleted task, and the server total falls from 25
        // to 24.
        assertNull(XLLixianUtil.getInstance().getLixianTask(added.get(0).id));
        assertEquals(24, await(answer(0)).args[3]);

        // A BT task's .torrent comes from the server and stays with the task.
        Answer seed = new Answer();
        ((XLLixianBtTask) page[0]).obtainBtSeedFile(null, seed);
        // Code 0 means success; both the bytes in the answer and the bytes kept on the task equal
        // the torrent file.
        assertEquals(0, await(seed).args[0]);
        assertArrayEquals(torrent.bytes, (byte[]) seed.args[2]);
        assertArrayEquals(torrent.bytes, ((XLLixianBtTask) page[0]).getBtSeedFileContent());
    }

    private static Answer answer(long begin) {
        Answer a = new Answer();
        // obtainLixianTasks must report the request as sent; 20 is the page length the first test
        // checks.
        assertTrue(XLLixianUtil.getInstance().obtainLixianTasks(begin, true, 0, 20, null, a));
        return a;
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        // The server refuses a user without a jump key; the user record stays null.
        signIn(USER, "");
        XLLixianGetUserInfo info = new XLLixianGetUserInfo();
        Answer refused = new Answer();
        info.setListener(refused);
        info.execute();
        assertEquals(1, await(refused).args[0]);
        assertNull(refused.args[2]);

        // No server: -1 and no tasks.
        UrlConfig.setLixianServerUrl("http://127.0.0.1:1/");
        Answer down = new Answer();
        XLLixianUtil.getInstance().obtainLixianTasks(0, true, 0, 20, null, down);
        assertEquals(-1, await(down).args[0]);
        assertNull(down.args[2]);
    }

    @Test
    public void packagesRoundTripAndRefuseWhatDoesNotFit() throws Exception {
        XLOutputStream os = new XLOutputStream();
        os.writeString("键");
        os.writeInt64(-2L);
        // Command id 15 goes into the header and comes back under the header_cmdid key.
        XLBinaryPackage p = new XLBinaryPackage((short) 15);
        p.putBody(os.toByteArray());
        byte[] wire = p.encodeToBytes();

        XLBinaryPackage back = new XLBinaryPackage();
        // A non-ASCII string and a negative 64-bit value check that both the text encoding and the
        // sign survive the round trip.
        assertTrue(back.decodeFromBytes(wire));
        assertEquals((short) 15, back.getHeader().getHeader("header_cmdid"));
        XLInputStream is = new XLInputStream(back.getBody());
        assertEquals("键", is.readString());
        assertEquals(-2L, is.readInt64());

        // A package whose length field disagrees with its size is not one.
        byte[] cut = new byte[wire.length - 1];
        // The copy is one byte short, so the length in its header no longer matches the array.
        System.arraycopy(wire, 0, cut, 0, cut.length);
        assertFalse(new XLBinaryPackage().decodeFromBytes(cut));
        // Null input also gives false rather than an exception.
        assertFalse(new XLBinaryPackage().decodeFromBytes(null));

        // A count or length past the end is refused before anything is allocated.
        XLOutputStream bad = new XLOutputStream();
        // A count of Integer.MAX_VALUE with no data after it; readList must throw EOFException
        // instead of trying to build a list that size.
        bad.writeInt32(Integer.MAX_VALUE);
        try {
            new XLInputStream(bad.toByteArray()).readList();
            // Reached only if readList returned, which fails the test.
            throw new AssertionError("read a list past the end");
        } catch (EOFException expected) {
            assertNotNull(expected.getMessage());
        }
    }
}
