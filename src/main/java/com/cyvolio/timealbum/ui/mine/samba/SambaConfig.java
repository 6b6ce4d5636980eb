/*
 * Mutable value holding the Samba switch state, whether a password has been saved, and the share
 * name and password. Instances come from the two factories: createEmpty gives a disabled, unsaved
 * config with empty strings, and create sets all four fields. equals compares all four fields, so
 * two configs match only when both flags and both strings agree.
 */
package com.cyvolio.timealbum.ui.mine.samba;

public class SambaConfig {

    private boolean enabled;
    private boolean saved;
    private String name = "";
    private String password = "";

    private SambaConfig() {
    }

    private SambaConfig(boolean enabled, boolean saved, String name, String password) {
        this.enabled = enabled;
        this.saved = saved;
        this.name = name;
        this.password = password;
    }

    public static SambaConfig createEmpty() {
        return new SambaConfig();
    }

    public static SambaConfig create(boolean enabled, boolean saved, String name, String password) {
        return new SambaConfig(enabled, saved, name, password);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof SambaConfig) {
            SambaConfig another = (SambaConfig) o;
            // The other config's name and password are dereferenced here, so they must not be
            // null; the empty-string defaults used by createEmpty meet this.
            if ((another.enabled == this.enabled)
                    && (another.saved == this.saved)
                    && (another.name.equals(this.name))
                    && (another.password.equals(this.password))
                    ) {
                result = true;
            }
        }
        return result;
    }
}
