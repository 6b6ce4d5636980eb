package com.cyvolio.common.lixian;

/**
 * A peer of an offline task; the detail reply lists them, and their fields are not read.
 */
public class XLLX_PEERINFO {
}
