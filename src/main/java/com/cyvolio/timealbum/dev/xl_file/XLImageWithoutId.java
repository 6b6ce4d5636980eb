/*
 * Adds to XLImage only a public mutable int mLocalId, starting at 0; everything else is inherited.
 */
package com.cyvolio.timealbum.dev.xl_file;

import com.cyvolio.timealbum.dev.XLDevice;

public class XLImageWithoutId extends XLImage{
    
    public XLImageWithoutId(XLDevice dev, long id) {
        super(dev, id);
    }
    
    public XLImageWithoutId(XLImage other) {
        super(other);
    }

    public int mLocalId = 0;
}
