/*
 * Turns each SD card status reply into the status fragment's view state and schedules the next
 * poll. A failed reply or a null card shows the no-card layout. Otherwise the card status picks
 * the view: 0 handles removal according to the current statusType, 1 to 5 fill in the card
 * details, 6 shows the card layouts without new data, and any other value shows the no-card
 * layout. Each reply that is handled without an exception ends with pollSdCard(1000).
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cyvolio.library.utils.ConvertUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLSdCard;

class SdCardStatusListener extends DeviceCallback {
    final MineSdStatusFragment fragment;

    SdCardStatusListener(MineSdStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSdCardResult(int rtn, String text, int reqId, XLSdCard sdCard) {
        // An IllegalStateException from the view or resource calls is swallowed. It also skips
        // pollSdCard, so polling stops until onResume starts it again.
        try {
            if (rtn == 0 && sdCard != null) {
                // Stored before the switch so the confirm button sees the latest status.
                fragment.sdStatus = sdCard.status;
                switch (sdCard.status) {
                    case 0:
                        // statusType 0 means no card state has been seen yet. The code switches to
                        // the no-card layout and breaks before the dialog, so a card missing from
                        // the start brings up no removal dialog.
                        if (fragment.statusType == 0) {
                            fragment.sdInsertLayout.setVisibility(View.INVISIBLE);
                            fragment.noSdLayout.setVisibility(View.VISIBLE);
                            break;
                        } else if (fragment.statusType == 1) {
                            fragment.noSdLayout.setVisibility(View.INVISIBLE);
                            fragment.cleaningLayout.setVisibility(View.GONE);
                            fragment.sdInsertLayout.setVisibility(View.VISIBLE);
                            fragment.forcePullUpLayout.setVisibility(View.VISIBLE);
                        } else {
                            fragment.repeatFilesText.setVisibility(View.INVISIBLE);
                            fragment.releaseSpaceLayout.setClickable(false);
                            fragment.releaseSpaceText.setTextColor(Color.parseColor("#a7a7a7"));
                        }
                        // The dialog shows once per removal. Any open release popup is closed
                        // first.
                        if (!fragment.dialogShown && !fragment.confirmDialog.isShowing()) {
                            fragment.dialogShown = true;
                            if (fragment.deletePopup.isShowing()) {
                                fragment.deletePopup.dismiss();
                            }
                            fragment.confirmDialog.show();
                        }
                        break;
                    case 1:
                    case 2:
                        // Only statuses 1 and 2 record usedSize. Both fall through into the
                        // rendering shared by statuses 1 to 5.
                        fragment.usedSize = sdCard.usedsize;
                    case 3:
                    case 4:
                    case 5:
                        // A card is present again, so the next removal can show the dialog.
                        fragment.dialogShown = false;
                        fragment.noSdLayout.setVisibility(View.INVISIBLE);
                        fragment.forcePullUpLayout.setVisibility(View.GONE);
                        fragment.sdInsertLayout.setVisibility(View.VISIBLE);
                        fragment.cleaningLayout.setVisibility(View.VISIBLE);
                        fragment.updateStatusText(sdCard.status);
                        // An empty brand falls back to a generic label.
                        fragment.brandText.setText(TextUtils.isEmpty(sdCard.sdbrand) ? "SD卡" : sdCard.sdbrand);
                        // Each size is split into a number string and a unit string, with
                        // precision argument 1.
                        ConvertUtil.FileSize usedFormattedSize = ConvertUtil.convertFileSizeComp(sdCard.usedsize, 1);
                        ConvertUtil.FileSize totalFormattedSize = ConvertUtil.convertFileSizeComp(sdCard.totalsize, 1);
                        fragment.usedSizeText.setText(usedFormattedSize.mFileSizeStr);
                        fragment.totalSizeText.setText(totalFormattedSize.mFileSizeStr);
                        fragment.totalSizeUnitText.setText(totalFormattedSize.mBaseUnit);
                        fragment.usedSizeUnitText.setText(usedFormattedSize.mBaseUnit);
                        fragment.usedSizeUnitText.setVisibility(View.VISIBLE);

                        fragment.imageCountText.setText(sdCard.imageFiles + "");
                        fragment.videoCountText.setText(sdCard.videoFiles + "");
                        // Percent of space used, raised to at least 6. For example, 30 used of
                        // 1000 gives 3, which becomes 6, and 500 of 1000 gives 50.
                        int usagePercent = (int) (sdCard.usedsize * 100.0F / sdCard.totalsize);
                        if (usagePercent < 6)
                            usagePercent = 6;
                        if (fragment.usagePercent != usagePercent)
                            fragment.waveView.setProgress(usagePercent);
                        fragment.usagePercent = usagePercent;
                        // Progress counts backed-up plus duplicate files. For example, (40 + 10) *
                        // 100 / 200 gives 25, and a sum above the total is capped at 100. With
                        // totalfiles at 0 the previous value is kept.
                        if (1 == sdCard.status || 2 == sdCard.status) {
                            if (sdCard.totalfiles != 0) {
                                fragment.progressPercent = (sdCard.backupedfiles + sdCard.repeatFiles) * 100 / sdCard.totalfiles;
                                if (fragment.progressPercent > 100) {
                                    fragment.progressPercent = 100;
                                }
                            }
                        } else {
                            // Statuses 3 to 5 show full progress.
                            fragment.progressPercent = 100;
                        }
                        // The bar is updated through the handler only when its value differs.
                        if (fragment.progressBar.getProgress() != fragment.progressPercent) {
                            Message msg = new Message();
                            msg.what = MineSdStatusFragment.MSG_PROGRESS_UPDATE;
                            fragment.handler.sendMessage(msg);
                        }
                        // statusType is 1 only while backing up; statuses 2 to 5 set it to 2. This
                        // value decides how a later status 0 is shown.
                        if (1 == sdCard.status) {
                            fragment.statusType = 1;
                            fragment.progressText.setText(String.format("%d / %d ", sdCard.backupedfiles, sdCard.totalfiles));
                        } else {
                            fragment.statusType = 2;
                            fragment.progressText.setText(String.format("共 %d ", sdCard.totalfiles));
                        }
                        // Release is enabled only on status 2. The duplicate count appears only
                        // when it is nonzero and the fragment is attached, since getResources
                        // needs a host.
                        if (2 == sdCard.status) {
                            fragment.releaseSpaceLayout.setClickable(true);
                            fragment.releaseSpaceText.setTextColor(Color.parseColor("#3d3d3d"));
                            if (sdCard.repeatFiles != 0 && fragment.isAdded()) {
                                fragment.repeatFilesText.setText(String.format(fragment.getResources().getString(R.string.mine_sdcardstatus_repeat_files), sdCard.repeatFiles));
                                fragment.repeatFilesText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fragment.repeatFilesText.setVisibility(View.INVISIBLE);
                            fragment.releaseSpaceLayout.setClickable(false);
                            fragment.releaseSpaceText.setTextColor(Color.parseColor("#a7a7a7"));
                        }
                        // Status 4 shows the releasing text and 5 the released text; every other
                        // status hides it.
                        if (4 == sdCard.status) {
                            fragment.cleaningText.setText(R.string.mine_sdcardstatus_releasing);
                            fragment.cleaningText.setVisibility(View.VISIBLE);
                        } else if (5 == sdCard.status) {
                            if (fragment.isAdded()) {
                                fragment.cleaningText.setText(fragment.getResources().getString(R.string.mine_sdcardstatus_released_space));
                                fragment.cleaningText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fragment.cleaningText.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Status 6 only switches layouts, and the card details keep their previous
                    // values.
                    case 6:
                        fragment.noSdLayout.setVisibility(View.INVISIBLE);
                        fragment.forcePullUpLayout.setVisibility(View.GONE);
                        fragment.sdInsertLayout.setVisibility(View.VISIBLE);
                        fragment.cleaningLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        fragment.sdInsertLayout.setVisibility(View.INVISIBLE);
                        fragment.noSdLayout.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                fragment.sdInsertLayout.setVisibility(View.INVISIBLE);
                fragment.noSdLayout.setVisibility(View.VISIBLE);
            }
            // Scheduled after failed replies too. pollSdCard ignores it once the fragment is
            // paused.
            fragment.pollSdCard(1000);
        } catch (IllegalStateException e) {
        }
        return true;
    }

    /**
     * Operation replies return true and change no views. Cleanup progress appears only through
     * later status polls (statuses 4 and 5).
     */
    @Override
    public boolean onOperationResult(int rtn, String text, int reqId) {
        return true;
    }
}
