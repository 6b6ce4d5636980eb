package com.cyvolio.timealbum.ui.backup;

import static org.junit.Assert.assertTrue;

import com.cyvolio.standins.StandIns;
import com.cyvolio.timealbum.ui.StartTests;
import com.cyvolio.timealbum.ui.mine.MineStandIns;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Real picture and video files for the box's disk and the phone, dated as asked: what the media
 * tests put on the stand-ins.
 */
public final class MediaDisk {

    private MediaDisk() {
    }

    /** A JPEG of the given size and colour, last modified on the given day at noon. */
    public static File jpeg(File file, int width, int height, int rgb, int year, int month, int day) throws IOException {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        file.setLastModified(noon(year, month, day));
        return file;
    }

    /** A file of the given size standing for a video, last modified on the given day at noon. */
    public static File video(File file, int size, int year, int month, int day) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        file.setLastModified(noon(year, month, day));
        return file;
    }

    /** Signs in on the box's Wi-Fi and makes the test's stand-in box the current box. */
    public static void signInOnWifi(StandIns standIns, String name) throws Exception {
        StartTests.onWifi();
        MineStandIns.signInWithBox(standIns, name);
    }

    /** Lets app time pass until the condition holds, so that delayed posts and frames run too. */
    public static void await(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", StartTests.settleUntil(condition, 15000));
    }

    public static long noon(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 12, 0, 0);
        return c.getTimeInMillis();
    }
}
