/*
 * Shows a dialog anchored to the bottom of the screen that asks the user to accept search terms.
 * onCreate gets the preferences helper, inflates the layout, lets initView build the message and
 * button listeners, then sizes the window. The message comes from three string resources, and the
 * middle one becomes a tappable link. The reject and agree buttons pass false or true to
 * setArgeeTerms and then close the dialog.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget;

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
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvolio.thundercomponent.util.SharePreferenceHelper;
import com.cyvolio.timealbum.R;

public class SearchTermsDialog extends AlertDialog implements View.OnClickListener {
    private SharePreferenceHelper mSharePreferenceHelper;

    public SearchTermsDialog(Context context) {
        // Uses the custom_dialog style when no theme is given.
        this(context, R.style.custom_dialog);
    }

    public SearchTermsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SearchTermsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharePreferenceHelper = SharePreferenceHelper.instance(getContext().getApplicationContext());
        setContentView(R.layout.sniff_terms_dialog);
        initView();

        // The back key can still cancel the dialog, but a touch outside it does not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);

        // The window attributes are changed after setContentView. Gravity is set to bottom and
        // height comes from a dimension resource, while the width is left as it was.
        WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
        dialogParams.gravity = Gravity.BOTTOM;
        dialogParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.sniff_terms_dialog_height);
        getWindow().setAttributes(dialogParams);
    }
    
    private void initView() {
        TextView rejectTextView = (TextView) this.findViewById(R.id.reject);
        rejectTextView.setOnClickListener(this);
        TextView agreeTextView = (TextView) this.findViewById(R.id.agree);
        agreeTextView.setOnClickListener(this);

        TextView msgTextView = (TextView) this.findViewById(R.id.message);
        // The font tag is only a marker: Html.fromHtml turns it into a ForegroundColorSpan over
        // the second resource's text, and that span later gives the link's position.
        String colorStart = "<font color='black'>";
        String colorEnd = "</font>";
        msgTextView.setText(Html.fromHtml(
                        getContext().getString(R.string.key_word_search_agreement_content1) +
                                colorStart + getContext().getString(R.string.key_word_search_agreement_content2)
                                + colorEnd + getContext().getString(R.string.key_word_search_agreement_content3)
        ));

        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        msgTextView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = msgTextView.getText();
        // If the text is not Spannable, the message is shown with no link. Example: "Read " + "the
        // terms" + "." gives one colour span from 5 to 14, and that range becomes the link.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) msgTextView.getText();
            ForegroundColorSpan[] style = sp.getSpans(0, end, ForegroundColorSpan.class);

            SpannableStringBuilder spanableInfo = new SpannableStringBuilder(text);
            // Removes the black colour and any other spans that came from the HTML. The link
            // positions are then read from sp, the unchanged original text.
            spanableInfo.clearSpans();// should clear old spans
            for (ForegroundColorSpan foregroundColorSpan : style) {
                ClickSpanForAgreement clickableSpan = new ClickSpanForAgreement();
                // One clickable span is added for each colour span, so any extra font tags inside
                // the resources would also become links.
                spanableInfo.setSpan(clickableSpan, sp.getSpanStart(foregroundColorSpan), sp.getSpanEnd(foregroundColorSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            msgTextView.setText(spanableInfo);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view are ignored and the dialog stays open.
        switch (view.getId()) {
            case R.id.reject:
                mSharePreferenceHelper.setArgeeTerms(false);
                dismiss();
                break;
            case R.id.agree:
                mSharePreferenceHelper.setArgeeTerms(true);
                dismiss();
                break;
        }
    }
    
    /**
     * Opens the terms page in an explicitly named browser component when it is present, otherwise
     * lets the system pick a handler.
     */
    class ClickSpanForAgreement extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("http://terms.example/eula.html"));
            // The stock browser activity is tried first. If it does not resolve, the component is
            // cleared, so any app that handles VIEW for this URL can open it.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                intent.setComponent(null);
            }
            try {
                // The exception is swallowed, so a tap does nothing when no app can handle the
                // link.
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on this device can open the terms page.
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call super, so the link uses the agreement_color resource and is not
            // underlined, which ClickableSpan would do by default.
            ds.setColor(getContext().getResources().getColor(R.color.agreement_color));
        }
    }
}
