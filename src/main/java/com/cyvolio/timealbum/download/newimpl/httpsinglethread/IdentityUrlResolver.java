/*
 * Default UrlResolver: returns the URL unchanged, so downloads fetch the address as given.
 */
package com.cyvolio.timealbum.download.newimpl.httpsinglethread;

import com.cyvolio.timealbum.download.newimpl.UrlResolver;

final class IdentityUrlResolver implements UrlResolver {

    @Override
    public String resolve(String url) {
        return url;
    }
}
