/*
 * Holds a successful profile fetch as a map from field key to value. Equality and hashing are
 * based on that map.
 */
package com.telvedex.id.facebook;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileInfoSuccess extends ProfileInfo {
    /**
     * Keyed by the FacebookApi field keys; values from FacebookApiImpl are "" for fields the user
     * did not share.
     */
    private final Map<String, String> info;

    public final Map<String, String> getInfo() {
        return this.info;
    }

    public String toString() {
        return "ProfileInfoSuccess(info=" + this.info + ")";
    }

    public ProfileInfoSuccess(Map<String, String> info) {
        super(null);
        this.info = info;
    }

    public int hashCode() {
        Map<String, String> value = this.info;
        // A null map hashes to 0, matching the null-safe equals below.
        return value != null ? value.hashCode() : 0;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ProfileInfoSuccess) {
                ProfileInfoSuccess profileInfoSuccess = (ProfileInfoSuccess) obj;
                if (Intrinsics.areEqual(this.info, profileInfoSuccess.info)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
