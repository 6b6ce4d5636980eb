/*
 * Shows a fixed description screen with a set title text and a back button that closes it; views
 * are looked up after the layout is set in onCreate, and the activity itself handles the button's
 * clicks.
 */
package com.cyvolio.timealbum.ui.mine.kuainiao;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.TABaseActivity;

public class KuainiaoDescriptionActivity extends TABaseActivity implements View.OnClickListener {
	private static final String TAG = KuainiaoDescriptionActivity.class.getSimpleName();

	private TextView titleView;
	private Button leftButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuainiao_description);
		// Must come after setContentView, because the lookups search the layout that call has just
		// inflated.
		initViews();
	}

	private void initViews() {
		titleView = (TextView) ButterKnife.findById(this, R.id.titleText);
		titleView.setText("提速说明");
		leftButton = (Button) ButterKnife.findById(this, R.id.left_btn);
		leftButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any other id falls through with no effect.
		switch (v.getId()) {
			case R.id.left_btn:
				this.finish();
				break;
		}
	}
}
