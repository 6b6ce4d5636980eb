/*
 * A bottom-anchored dialog asks the user to accept search terms and stores the choice through
 * SharePreferenceHelper. onCreate inflates the layout before initView looks up the views. initView
 * builds the message from three strings, with the middle one wrapped in a font tag, then turns
 * that colored range into a link that opens the agreement page. Only the two buttons record a
 * choice; cancelling with back dismisses without writing anything.
 */
package com.cyvolio.timealbum.sniffernew.widget;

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

import com.cyvolio.thundercomponent.util.SharePreferenceHelper;
import com.cyvolio.timealbum.R;

public class SearchTermsDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * Set in onCreate; onClick depends on it being present.
	 */
	private SharePreferenceHelper mSharePreferenceHelper;

	public SearchTermsDialog(Context context) {
		this(context, R.style.custom_dialog);
	}

	public SearchTermsDialog(Context context, int theme) {
		super(context, theme);
	}

	public SearchTermsDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharePreferenceHelper = SharePreferenceHelper.instance(getContext()
				.getApplicationContext());
		setContentView(R.layout.sniff_terms_dialog);
		initView();
		setCancelable(true);
		// Back cancels the dialog, but touches outside it do not.
		setCanceledOnTouchOutside(false);
		
		// Anchors the window to the bottom with a fixed height taken from a dimension resource.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.height = getContext().getResources()
				.getDimensionPixelOffset(
						R.dimen.sniff_terms_dialog_height);
		getWindow().setAttributes(params);
	}

	private void initView() {
		findViewById(R.id.reject).setOnClickListener(this);
		findViewById(R.id.agree).setOnClickListener(this);
		TextView messageSpan = (TextView) findViewById(R.id.message);
		String agreementSt1 = getContext().getString(
				R.string.key_word_search_agreement_content1);
		String agreementSt2 = getContext().getString(
				R.string.key_word_search_agreement_content2);
		String agreementSt3 = getContext().getString(
				R.string.key_word_search_agreement_content3);

		// The font tag makes Html.fromHtml emit a ForegroundColorSpan over the middle string,
		// which is how the code below finds the range to make clickable.
		CharSequence message = Html.fromHtml(agreementSt1
				+ "<font color='black'>" + agreementSt2 + "</font>"
				+ agreementSt3);
		messageSpan.setText(message);
		// ClickableSpan only receives taps when the TextView uses a link movement method.
		messageSpan.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Replace the colored part of the message with a clickable agreement link
		CharSequence text = messageSpan.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) messageSpan.getText();
			ForegroundColorSpan[] spans = sp.getSpans(0, end,
					ForegroundColorSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Removes the color span and every other span, so only the click spans added below
			// remain.
			style.clearSpans();
			for (ForegroundColorSpan span : spans) {
				ClickableSpan clickSpan = new ClickSpanForAgreement();
				int start = sp.getSpanStart(span);
				int endSpan = sp.getSpanEnd(span);
				style.setSpan(clickSpan, start, endSpan,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			messageSpan.setText(style);
		}
	}

	class ClickSpanForAgreement extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://search.example/eula.html");
			intent.setData(content_url);  
			// Tries one specific browser activity first; if it does not resolve, clearing the
			// component lets any app that can view the link handle it.
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity"); 
			if (intent.resolveActivity(getContext().getPackageManager()) == null) {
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
			// Skipping super keeps the default link styling from applying, so the text gets this
			// color and no underline.
			ds.setColor(getContext().getResources().getColor(R.color.agreement_color));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reject:
			mSharePreferenceHelper.setArgeeTerms(false);
			dismiss();
			break;
		case R.id.agree:
			mSharePreferenceHelper.setArgeeTerms(true);
			dismiss();
			break;
		default:
			break;
		}
	}

}
