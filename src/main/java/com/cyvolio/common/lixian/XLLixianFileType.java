package com.cyvolio.common.lixian;

/**
 * The file type code of an offline task (1 video, 0 other).
 */
public class XLLixianFileType {
    public final int type;

    public XLLixianFileType(int type) {
        this.type = type;
    }
}
