/*
 * Guide dialog that steps through a sequence of instruction images. Every tap on the content
 * advances one step, and the dialog closes itself after the last image. It is not cancelable, so
 * tapping through all the steps is the only way it closes on its own.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyvolio.library.dialog.BaseDialog;
import com.cyvolio.timealbum.R;

public class MainActivityGuideDialog extends BaseDialog {
    /**
     * Starts at 1, so the first tap moves to step 2.
     */
    int mCurStep = 1;
    ImageView m_ivStep;

    public MainActivityGuideDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    public MainActivityGuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MainActivityGuideDialog(Context context) {
        // The default theme used here is the one that triggers initViews.
        this(context, R.style.SimpleDialog);
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_guide_mainactivity, null);
        setContentView(v);
        m_ivStep = (ImageView) v.findViewById(R.id.iv_step);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is raised before the switch, so five taps show images 2 to 6. The sixth
                // tap makes the step 7, which falls to the default branch and dismisses the
                // dialog.
                mCurStep++;
                switch (mCurStep) {
                    case 2:
                        m_ivStep.setImageResource(R.drawable.mainview_guide_view2);
                        break;
                    case 3:
                        m_ivStep.setImageResource(R.drawable.mainview_guide_view3);
                        break;
                    case 4:
                        m_ivStep.setImageResource(R.drawable.mainview_guide_view4);
                        break;
                    case 5:
                        m_ivStep.setImageResource(R.drawable.mainview_guide_view5);
                        break;
                    case 6:
                        m_ivStep.setImageResource(R.drawable.mainview_guide_view6);
                        break;
                    default:
                        dismiss();
                        break;
                }
            }
        });
        // Outside touches and back presses cannot close the dialog, leaving the tap sequence as
        // the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


}
