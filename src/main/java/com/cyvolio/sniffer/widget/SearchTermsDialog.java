/*
 * Shows a bottom-anchored terms dialog whose message joins three string resources and turns the
 * middle, coloured part into a link to an agreement page. onCreate loads the layout, wires the
 * buttons and sets the window's gravity and height. The Reject and Agree buttons store false or
 * true through the shared preference helper and close the dialog. Back press cancels it without
 * storing anything, and touches outside do not dismiss it.
 */
package com.cyvolio.sniffer.widget;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvolio.sniffer.R;
import com.cyvolio.thundercomponent.util.SharePreferenceHelper;

public class SearchTermsDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Assigned in onCreate, so onClick depends on onCreate having run.
     */
    private SharePreferenceHelper mSharePreferenceHelper;

    public SearchTermsDialog(Context context) {
        // Applies this dialog's own theme when no theme is given.
        this(context, R.style.SniffOptimizeSearchTermsDialog);
    }

    public SearchTermsDialog(Context context, int theme) {
        super(context, theme);
    }

    public SearchTermsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharePreferenceHelper = SharePreferenceHelper.instance(getContext().getApplicationContext());

        setContentView(R.layout.sniff_optimize_sniff_terms_dialog);

        initView();

        //设置基本属性
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Anchors the window at the bottom with a fixed height from a dimension resource; the
        // width is left as the theme sets it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.height = this.getContext().getResources().getDimensionPixelOffset(R.dimen.sniff_optimize_sniff_terms_dialog_height);
        getWindow().setAttributes(params);
    }

    private void initView() {
        TextView reject = (TextView) findViewById(R.id.reject);
        reject.setOnClickListener(this);

        TextView agree = (TextView) findViewById(R.id.agree);
        agree.setOnClickListener(this);

        TextView message = (TextView) findViewById(R.id.message);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getContext().getString(R.string.sniff_optimize_key_word_search_agreement_content1));
        // The font tag makes Html.fromHtml put a ForegroundColorSpan over exactly the second part,
        // which is how the loop below finds the range to make clickable.
        stringBuilder.append("<font color='black'>");
        stringBuilder.append(getContext().getString(R.string.sniff_optimize_key_word_search_agreement_content2));
        stringBuilder.append("</font>");
        stringBuilder.append(getContext().getString(R.string.sniff_optimize_key_word_search_agreement_content3));
        message.setText(Html.fromHtml(stringBuilder.toString()));
        // Without a LinkMovementMethod the TextView would not deliver taps to
        // ClickableSpan.onClick.
        message.setMovementMethod(LinkMovementMethod.getInstance());//设置超链接可用
        CharSequence text = message.getText();
        // Only a Spannable text exposes the span positions read below; otherwise the HTML-derived
        // text is shown without links.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) message.getText();

            ForegroundColorSpan[] spans = sp.getSpans(0, end, ForegroundColorSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Removing every span drops the colour span too, so the link's colour comes only from
            // updateDrawState.
            style.clearSpans();//should clear old spans
            // turn each colored part into a clickable agreement link
            for (ForegroundColorSpan span : spans) {
                ClickSpanForAgreement myURLSpan = new ClickSpanForAgreement();
                // Positions come from sp, not style, because style's spans were cleared; if part
                // one is 10 characters and part two is 6, the link covers 10 to 16.
                style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            message.setText(style);
        }

    }

    /**
     * Each instance opens the agreement page in the browser named by the explicit class when it is
     * present, otherwise in any app that can view the link.
     */
    class ClickSpanForAgreement extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://terms.example/eula.html"));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                // Clearing the component keeps the action and data, so the intent becomes implicit
                // and any viewer can handle it.
                intent.setComponent(null);
            }
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device can view the link.
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding without calling super sets only the colour, so the link is not underlined
            // as ClickableSpan would do by default.
            ds.setColor(SearchTermsDialog.this.getContext().getResources().getColor(R.color.sniff_optimize_agreement_color));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reject) {
            // Each button stores the choice before dismissing; clicks on any other view are
            // ignored.
            mSharePreferenceHelper.setArgeeTerms(false);
            dismiss();
        } else if (id == R.id.agree) {
            mSharePreferenceHelper.setArgeeTerms(true);
            dismiss();
        }
    }
}
