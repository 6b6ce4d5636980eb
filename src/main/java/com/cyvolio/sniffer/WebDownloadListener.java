package com.cyvolio.sniffer;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.cyvolio.thundersniffer.sniff.SniffingResource;

/**
 * A file the page itself starts downloading is handled like a picked resource: handed to the
 * events bus when the sniffer was opened with one, else offered for a download task.
 */
class WebDownloadListener implements DownloadListener {
    final SniffResultFragment2 fragment;

    WebDownloadListener(SniffResultFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        if (fragment.getActivity() == null) {
            return;
        }
        SniffingResource resource = new SniffingResource();
        resource.downloadUrl = url;
        resource.resourceName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        resource.fileSize = contentLength > 0 ? contentLength : 0;
        resource.sourceUrl = fragment.getCurrentUrl();
        if (SnifferManager.getInstance().hasEventBus()) {
            SnifferManager.getInstance().postSnifferEvent(resource.downloadUrl, resource.resourceName,
                    resource.fileSize);
            fragment.dismiss();
        } else {
            SnifferManager.getInstance().handleResources(fragment.getActivity(), null, resource);
        }
    }
}
