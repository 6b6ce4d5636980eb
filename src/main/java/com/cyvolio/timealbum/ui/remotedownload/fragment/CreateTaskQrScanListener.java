/*
 * Click handler that opens the QR scanner for a result, which comes back to the create-task
 * fragment under REQUEST_CODE_SCAN.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.Intent;
import android.view.View;

import com.cyvolio.timealbum.ui.qrcode.QRCodeScannerActivity;

class CreateTaskQrScanListener implements View.OnClickListener {
    final CreateTaskFragment createFragment;
    CreateTaskQrScanListener(CreateTaskFragment fragment){createFragment=fragment;}

    @Override
    public void onClick(View v) {
                Intent intent = new Intent(createFragment.getActivity(),
                        QRCodeScannerActivity.class);
                intent.putExtra("mode", 1);
                // Because the fragment starts the activity, not its activity, the result is
                // delivered to the fragment's onActivityResult.
                createFragment.startActivityForResult(intent, CreateTaskFragment.REQUEST_CODE_SCAN);
            }
        }
