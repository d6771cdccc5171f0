/*
 * Common base type of the profile fetch results, success and failure.
 */
package com.telvedex.id.facebook;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ProfileInfo {
    private ProfileInfo() {
    }

    public ProfileInfo(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}
