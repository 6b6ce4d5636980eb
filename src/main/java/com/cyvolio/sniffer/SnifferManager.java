/*
 * Singleton entry point of the sniffer. init stores the application context, starts the search
 * configuration and fetches remote configuration with Volley, and it must run before any show
 * call. The show methods keep the caller's callback, resource type, button text and optional event
 * bus in static fields, then open a SniffResultFragment2 dialog. The fragment and its listeners
 * call back through postSnifferEvent and handleResources, which either post a pick event or hand
 * the chosen download URLs to a dialog, a host proxy and the clipboard. reset clears all
 * per-session static state.
 */
package com.cyvolio.sniffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyvolio.sniffer.event.SniffPickResultEvent;
import com.cyvolio.sniffer.util.AndroidConfig;
import com.cyvolio.sniffer.util.ClipboardHelper;
import com.cyvolio.sniffer.util.SnifferEnvironment;
import com.cyvolio.thundercomponent.model.search.ThunderSearch;
import com.cyvolio.thundersniffer.sniff.SniffingResource;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SnifferManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SnifferManager instance;
    private static final Object lock = new Object();

    /**
     * Set only by init; showSnifferDialog throws while it is still null.
     */
    private static Context appContext;

    /**
     * Where init fetches the sniffer's configuration; the start and the tests point it at this
     * machine.
     */
    private static String configUrl = "https://config.example/android_sniff-product.json?channel=app";

    /**
     * Per-session settings written by the show methods and cleared by reset. Because they are
     * static, a new session overwrites the previous one.
     */
    static ClipboardCallback callback;
    static String positiveText;
    private static Integer resourceType;
    private static EventBus eventBus;
    private static Serializable extra;
    /**
     * True only between showSnifferWithEvents and reset; SecondaryResultItemClickListener checks
     * it before posting a pick event.
     */
    private static boolean hasEventBus;

    private SnifferManager() {
    }

    public static SnifferManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SnifferManager();
                }
            }
        }
        return instance;
    }

    /**
     * Takes effect only for init calls made after it, because init reads configUrl when it builds
     * its request.
     */
    public static void setConfigUrl(String url) {
        configUrl = url;
    }

    /**
     * The response and any error go to ConfigResponseListener and ErrorLogListener, which receive
     * this manager and the context.
     */
    public void init(Application ctx) {
        appContext = ctx;
        AndroidConfig.init(ctx);
        ThunderSearch.instance(ctx).requestSearchConfig(null);
        RequestQueue queue = Volley.newRequestQueue(ctx);
        queue.add(new JsonObjectRequest(Request.Method.GET,
            configUrl,
            new JSONObject(), new ConfigResponseListener(this, ctx),
            new ErrorLogListener(this)));
        queue.start();
    }

    public void showSniffer(android.support.v4.app.FragmentManager fm,
            String keyword) {
        showSnifferDialog(fm, keyword, null, null, null);
    }

    public void showSnifferWithEvents(android.support.v4.app.FragmentManager fm,
            String keyword, EventBus eb, Serializable ext) {
        eventBus = eb;
        extra = ext;
        hasEventBus = true;
        showSnifferDialog(fm, keyword, null, null, null);
    }

    /**
     * Returns silently without showing anything when the sniffer is disabled in preferences (it is
     * enabled by default) or the environment is not ready. In that case the callback and options
     * stored by an earlier call stay in place.
     */
    public void showSnifferDialog(android.support.v4.app.FragmentManager fm,
            String keyword, Integer type, String btnStr, ClipboardCallback cb) {

        if (appContext == null) {
            throw new RuntimeException("SnifferManager not initialized");
        }

        if (!SnifferPreferences.getInstance(appContext).isEnabled()) {
            return;
        }

        if (!SnifferEnvironment.isReady(appContext)) {
            return;
        }

        // Stored before the fragment is created, so the fragment can read them once it is shown.
        callback = cb;
        resourceType = type;
        positiveText = btnStr;

        // The fragment is shown with AutoSniff off and the caller's keyword as its starting
        // search.
        Bundle bundle = new Bundle();
        bundle.putBoolean("AutoSniff", false);
        bundle.putString("Keyword", keyword);

        SniffResultFragment2 fragment = new SniffResultFragment2();
        fragment.setArguments(bundle);
        fragment.show(fm, SniffResultFragment2.class.getName());
    }

    /**
     * Does nothing when no event bus was supplied; extra travels unchanged with every event.
     */
    void postSnifferEvent(String url, String title, long fileSize) {
        if (eventBus != null) {
            eventBus.post(new SniffPickResultEvent(url, title, fileSize, extra));
        }
    }

    void reportEvent(String event, Map<String, String> properties) {
        if (!TextUtils.isEmpty(event)) {

        }
    }

    public Integer getResourceType() {
        return resourceType;
    }

    boolean hasEventBus() {
        return hasEventBus;
    }

    /**
     * Receives the download URLs of the resources the user picked, in their original order.
     */
    interface ClipboardCallback {
        void onResourcesSelected(String... urls);
    }

    /**
     * Kept so reset can hide the host's clipboard dialog; it is replaced on each call that has an
     * Activity context.
     */
    private ClipboardBridge clipboardProxy;

    /**
     * Builds the URL array in the same order as matchedResources, then takes one of two paths. In
     * debug mode a dialog lists the resources and offers two download buttons. Otherwise the URLs
     * are joined with spaces, copied to the clipboard, announced by a toast and passed to cb. With
     * an empty array the non-debug path does nothing, because the joined text is empty.
     */
    void handleResources(final Context ctx, final ClipboardCallback cb,
            SniffingResource... matchedResources) {

        String[] urls = new String[matchedResources.length];
        for (int i = 0; i < matchedResources.length; ++i) {
            urls[i] = matchedResources[i].downloadUrl;
        }

        // clipboard event
        final Map<String, String> params = new HashMap<String, String>();
        params.put("DOWNLOAD_URLS", Arrays.toString(urls));
        getInstance().reportEvent("SNIFFER_CLICK", params);

        if (DebugFlags.debugEnabled) {

            // debug mode
            final LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(
                SniffOptimizeResources.Layout.sniff_optimize_sniff_clipboard_dialog, null);
            final TextView title = (TextView) dialogView
                .findViewById(SniffOptimizeResources.Id.title);
            title.setText(SniffOptimizeResources.String.sniff_optimize_dialog_btn_create_task);

            final ListView urlListThunder = (ListView) dialogView
                .findViewById(SniffOptimizeResources.Id.list);
            SniffResultAdapter adapter = new SniffResultAdapter(Arrays
                .asList(matchedResources));
            urlListThunder.setAdapter(adapter);
            // The positive button falls back to the built-in label when showSnifferDialog got no
            // button text (null or empty).
            final Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(ctx,
                android.R.style.Theme_DeviceDefault_Light_Dialog))
                .setPositiveButton(
                    TextUtils.isEmpty(positiveText) ? ctx
                        .getString(SniffOptimizeResources.String.sniff_optimize_download_via_other) : positiveText,
                    new OtherDownloadClickListener(this, cb, urls, ctx))
                .setNegativeButton(SniffOptimizeResources.String.sniff_optimize_download_via_xzb,
                    new XzbDownloadClickListener(this, urls, ctx, cb)).setView(dialogView)
                .create();
            // Window features have to be requested before the dialog is first shown.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        } else {
            // Example: URLs a and b give the clipboard text "a b"; a single URL gets no separator.
            int length = urls.length;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (i != 0) {
                    builder.append(" ");
                }
                builder.append(urls[i]);
            }

            if (builder.length() > 0) {
                // Only an Activity can host the proxy's dialog; any other context gets the
                // clipboard copy alone.
                if (ctx instanceof Activity) {
                    // host app's proxy, loaded by reflection
                    Activity activity = (Activity) ctx;
                    ListView urlListThunder = new ListView(activity);
                    urlListThunder.setAdapter(new SniffResultAdapter(Arrays
                        .asList(matchedResources)));
                    urlListThunder.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    urlListThunder.setDivider(null);
                    // With three or more resources the list height is capped at two and a half
                    // rows, so a partly visible row hints that the list scrolls. For example, a
                    // row measured at 80 px gives a 200 px list. Shorter lists keep the default
                    // layout.
                    if (urlListThunder.getAdapter().getCount() > 2) {
                        View v = urlListThunder.getAdapter().getView(0, null,
                            urlListThunder);
                        // Zero specs mean unspecified width and height, so the row reports its
                        // natural size.
                        v.measure(0, 0);
                        urlListThunder.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) (v
                            .getMeasuredHeight() * 2.5)));
                    }

                    // The proxy class is looked up by name at run time and must have a public
                    // constructor taking an Activity. Any failure in the lookup, the construction
                    // or the show call is rethrown unchecked.
                    try {
                        Class<?> proxyCls = Class
                            .forName("com.cyvolio.timealbum.resourcesearch.sniffer.SniffProxyImpl");
                        Constructor<?> ctor = proxyCls
                            .getConstructor(Activity.class);
                        clipboardProxy = (ClipboardBridge) ctor.newInstance(activity);
                        clipboardProxy.showClipboardDialog(urls, urlListThunder);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                }
                // Runs after the proxy dialog too, so the URLs reach the clipboard whether or not
                // ctx is an Activity.
                ClipboardHelper.copyToClipboard(ctx, ctx
                    .getString(SniffOptimizeResources.String.sniff_optimize_clipboard_label), builder);
                Toast.makeText(ctx, SniffOptimizeResources.String.sniff_optimize_clipboard_toast, Toast.LENGTH_SHORT).show();
                // cb may be null, as when the sniffer was opened through showSniffer.
                if (cb != null)
                    cb.onResourcesSelected(urls);
            }
        }
    }

    /**
     * Ends a session: clears every static setting and hides the host's clipboard dialog if one was
     * shown.
     */
    void reset() {
        callback = null;
        resourceType = null;
        positiveText = null;
        eventBus = null;
        extra = null;
        hasEventBus = false;
        if (clipboardProxy != null) {
            clipboardProxy.hideClipboardDialog();
            clipboardProxy = null;
        }
    }

}
