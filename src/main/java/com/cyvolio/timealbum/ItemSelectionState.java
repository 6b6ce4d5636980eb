/*
 * Tracks per-item UI state by string key in five independent sets (selected, checked, deleted,
 * marked, pending) plus edit-mode and select-all flags; no method moves a key between sets, so
 * callers decide how these states relate.
 */
package com.cyvolio.timealbum;

import java.util.HashMap;

public class ItemSelectionState {
    /**
     * Each map serves as a set: the value is always the empty string and only key presence
     * matters, so adding a key twice changes nothing.
     */
    private HashMap<String, String> selectedKeys = new HashMap<String, String>();
    private HashMap<String, String> checkedKeys = new HashMap<String, String>();
    private HashMap<String, String> deletedKeys = new HashMap<String, String>();
    /**
     * Selected, checked and marked keys have no remove method, so they stay until this object is
     * discarded.
     */
    private HashMap<String, String> markedKeys = new HashMap<String, String>();
    private HashMap<String, String> pendingKeys = new HashMap<String, String>();
    private boolean editMode;
    private boolean selectAll;

    public boolean containsSelected(String key) {
        return selectedKeys.containsKey(key);
    }

    public void addSelected(String key) {
        selectedKeys.put(key, "");
    }

    public boolean containsChecked(String key) {
        return checkedKeys.containsKey(key);
    }

    public void addChecked(String key) {
        checkedKeys.put(key, "");
    }

    /**
     * Inverted check: true for any key never added to, or already removed from, the deleted set.
     */
    public boolean isNotDeleted(String key) {
        return !deletedKeys.containsKey(key);
    }

    public void addDeleted(String key) {
        deletedKeys.put(key, "");
    }

    public boolean containsPending(String key) {
        return pendingKeys.containsKey(key);
    }

    public void addPending(String key) {
        pendingKeys.put(key, "");
    }

    /**
     * Returns true only if the key was present; an absent key returns false and changes nothing.
     */
    public boolean removePending(String key) {
        boolean result = false;
        if (pendingKeys.containsKey(key)) {
            pendingKeys.remove(key);
            result = true;
        }
        return result;
    }

    public void clearDeleted() {
        if (!deletedKeys.isEmpty()) {
            deletedKeys.clear();
        }
    }

    public boolean removeDeleted(String key) {
        boolean result = false;
        if (deletedKeys.containsKey(key)) {
            deletedKeys.remove(key);
            result = true;
        }
        return result;
    }

    public void addMarked(String key) {
        markedKeys.put(key, "");
    }

    public boolean containsMarked(String key) {
        return markedKeys.containsKey(key);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean getEditMode() {
        return editMode;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public boolean getSelectAll() {
        return this.selectAll;
    }

}
