package com.cyvolio.thundersniffer.sniff.misc;

/**
 * Shared by a sniffing result and the resource group made from it, so both refer to the same
 * object while the group is handed on.
 */
public class ResourceOperationMonitor {
}
