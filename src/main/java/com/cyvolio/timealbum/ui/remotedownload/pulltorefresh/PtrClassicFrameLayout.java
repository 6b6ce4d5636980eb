/*
 * Pairs PtrFrameLayout with a TextView header that also acts as one of its UI handlers, so each
 * status step redraws the header's label. The header stores the time of each finished refresh in
 * SharedPreferences, under a key taken from the object's class name. It then shows that time under
 * the label on every redraw.
 */
package com.cyvolio.timealbum.ui.remotedownload.pulltorefresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.remotedownload.pulltorefresh.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A {@link PtrFrameLayout} with a text header: pull, release and refreshing labels, and the time
 * of the last refresh of the object set by {@link #setLastUpdateTimeRelateObject(Object)}.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    /**
     * The SharedPreferences file that holds one last-refresh time per key.
     */
    private static final String PREFS = "ptr_classic_header_last_update";

    private final ClassicHeader header;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = new ClassicHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /** The last refresh time is kept per class of this object. */
    public void setLastUpdateTimeRelateObject(Object object) {
        // The key is the class name, so two objects of the same class share one stored time. Until
        // this is called, no time is stored or shown.
        header.key = object.getClass().getName();
    }

    static class ClassicHeader extends TextView implements PtrUIHandler {
        String key;

        ClassicHeader(Context context) {
            super(context);
            // The padding is 16 dp converted to pixels. For example, a density of 2 gives 32 px
            // above and below.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            setGravity(Gravity.CENTER);
        }

        private SharedPreferences prefs() {
            return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        private void show(int label) {
            String text = getResources().getString(label);
            // A value of 0, from no key or from nothing stored yet, leaves out the time line.
            long last = key == null ? 0 : prefs().getLong(key, 0);
            if (last > 0) {
                // The stored time is added on a second line, as month-day hour:minute in the
                // default locale.
                text += "\n" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last));
            }
            setText(text);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            show(R.string.ptr_pull_label);
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            show(R.string.ptr_pull_label);
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            show(R.string.ptr_refreshing_label);
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            if (key != null) {
                // The time is saved before the label is redrawn, so the redraw already shows this
                // refresh. apply writes it in the background.
                prefs().edit().putLong(key, System.currentTimeMillis()).apply();
            }
            show(R.string.ptr_pull_label);
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
            // The label changes only while the finger is down in the prepare status. It reads
            // release once the pull passes the refresh offset, and pull again when it is drawn
            // back.
            if (status == PTR_STATUS_PREPARE && isUnderTouch) {
                show(indicator.isOverOffsetToRefresh() ? R.string.ptr_release_label : R.string.ptr_pull_label);
            }
        }
    }
}
