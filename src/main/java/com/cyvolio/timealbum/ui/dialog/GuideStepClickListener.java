/*
 * Advances the GuideDialog by one page per click, showing pages 2 to 6 and dismissing the dialog
 * on the click after page 6.
 */
package com.cyvolio.timealbum.ui.dialog;

import android.view.View;

import com.cyvolio.timealbum.R;

class GuideStepClickListener implements View.OnClickListener {
    final GuideDialog dialog;

    GuideStepClickListener(GuideDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // Incrementing first means the first tap moves from page 1 to page 2; the sixth tap makes
        // step 7, which falls to the default case and dismisses.
        dialog.step += 1;
        switch (dialog.step){
            case 2:
            	dialog.stepImage.setImageResource(R.drawable.mainview_guide_view2);
                break;
            case 3:
            	dialog.stepImage.setImageResource(R.drawable.mainview_guide_view3);
                break;
            case 4:
            	dialog.stepImage.setImageResource(R.drawable.mainview_guide_view4);
                break;
            case 5:
            	dialog.stepImage.setImageResource(R.drawable.mainview_guide_view5);
                break;
            case 6:
            	dialog.stepImage.setImageResource(R.drawable.mainview_guide_view6);
                break;
            default:
                dialog.dismiss();
        }
    }
}
