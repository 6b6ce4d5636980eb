/*
 * Bottom-anchored dialog that shows the search-terms agreement text with a clickable link and
 * records whether the user agrees or rejects. onCreate sets up the preference helper, then builds
 * the text. setupAgreementText turns the coloured middle part of the message into a TermsLinkSpan
 * that opens the terms page for viewing. Either button stores its choice through the helper and
 * dismisses; cancelling stores nothing.
 */
package com.cyvolio.sniffer.widget;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvolio.sniffer.SniffOptimizeResources;
import com.cyvolio.thundercomponent.util.SharePreferenceHelper;

/**
 * 关键字嗅探条款dialog
 */
public class SniffTermsDialog extends AlertDialog implements
    View.OnClickListener {

  /**
   * Assigned in onCreate before the button listeners are attached, so onClick finds it set.
   */
  private SharePreferenceHelper prefHelper;

  public SniffTermsDialog(Context context) {
    this(context, SniffOptimizeResources.Style.SniffOptimizeSearchTermsDialog);
  }

  public SniffTermsDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Context appContext = getContext().getApplicationContext();
    prefHelper = SharePreferenceHelper.instance(appContext);

    setContentView(SniffOptimizeResources.Layout.sniff_optimize_sniff_terms_dialog);
    setupAgreementText();
    setCancelable(true);
    // The back key can still cancel the dialog, but a touch outside it cannot; neither path
    // records a choice.
    setCanceledOnTouchOutside(false);
    Window window = this.getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.gravity = Gravity.BOTTOM;
    // Only gravity and height change; the other window attributes keep their theme values.
    layoutParams.height = getContext().getResources().getDimensionPixelOffset(
        SniffOptimizeResources.Dimen.sniff_optimize_sniff_terms_dialog_height);
    getWindow().setAttributes(layoutParams);
  }

  /**
   * 设置按钮监听及条款文字链接
   */
  private void setupAgreementText() {
    ((TextView) findViewById(SniffOptimizeResources.Id.reject)).setOnClickListener(this);
    ((TextView) findViewById(SniffOptimizeResources.Id.agree)).setOnClickListener(this);
    TextView agreementTextView = (TextView) findViewById(SniffOptimizeResources.Id.message);
    // The font tag only marks the range of the middle string; its colour is replaced below.
    String termsMessage = getContext().getString(
        SniffOptimizeResources.String.sniff_optimize_key_word_search_agreement_content1)
        + "<font color='black'>"
        + getContext().getString(
            SniffOptimizeResources.String.sniff_optimize_key_word_search_agreement_content2)
        + "</font>"
        + getContext().getString(
            SniffOptimizeResources.String.sniff_optimize_key_word_search_agreement_content3);
    Spanned spannedMessage = Html.fromHtml(termsMessage);
    agreementTextView.setText(spannedMessage);
    // 设置文字配置
    agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    CharSequence text = agreementTextView.getText();
    if (text instanceof Spannable) {
      int end = text.length();
      Spannable sp = (Spannable) agreementTextView.getText();
      // Html.fromHtml turns the font tag into a ForegroundColorSpan, so these spans give the range
      // of the middle string.
      ForegroundColorSpan[] urls = sp.getSpans(0, end,
          ForegroundColorSpan.class);
      SpannableStringBuilder style = new SpannableStringBuilder(text);
      // The copy drops every span, including the black colour, and the loop adds a TermsLinkSpan
      // over each recorded range. Those ranges come from sp, the TextView's own text, which
      // clearing the copy does not change.
      style.clearSpans();
      // 设置URL相关信息
      for (ForegroundColorSpan url : urls) {
        TermsLinkSpan span = new TermsLinkSpan();
        style.setSpan(span, sp.getSpanStart(url), sp.getSpanEnd(url),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      agreementTextView.setText(style);
    }
  }

  class TermsLinkSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint textPaint) {
      // Replaces the default link drawing, so only this colour is applied to the paint.
      textPaint.setColor(getContext().getResources().getColor(
          SniffOptimizeResources.Color2.sniff_optimize_agreement_color));
    }

    @Override
    public void onClick(View widget) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      Uri uri = Uri.parse("http://terms.example/eula.html");
      intent.setData(uri);
      // The intent names an explicit browser component first. If that component is missing, it
      // falls back to any app that can view the link.
      ComponentName comp = new ComponentName("com.android.browser",
          "com.android.browser.BrowserActivity");
      intent.setComponent(comp);
      try {
        getContext().startActivity(intent);
      } catch (ActivityNotFoundException e) {
        // Without the component the VIEW intent is implicit; if no activity handles it either, the
        // tap does nothing.
        intent.setComponent(null);
        try {
          getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == SniffOptimizeResources.Id.reject) {
      // Each button saves its choice, false here and true below, before closing.
      prefHelper.setArgeeTerms(false);
      dismiss();
    } else if (v.getId() == SniffOptimizeResources.Id.agree) { // 同意条款
      prefHelper.setArgeeTerms(true);
      dismiss();
    }
  }
}
