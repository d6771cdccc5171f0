/*
 * Immutable value holder for one featured entry in a category list: an optional supertitle, a
 * required title and a background image resource id. Equality and hashing cover all three fields,
 * so two instances built from the same values are interchangeable.
 */
package com.ixmevel.asicsstudio.challengelist;

import kotlin.jvm.internal.Intrinsics;

public final class FeaturedModel implements CategoryItem {
    public FeaturedModel(String supertitle, String title, int backgroundImageResId) {
        // Only title is null-checked here; supertitle may be null, and equals, hashCode and
        // toString all accept a null supertitle.
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.supertitle = supertitle;
        this.title = title;
        this.backgroundImageResId = backgroundImageResId;
    }

    private final int backgroundImageResId;
    private final String supertitle;
    private final String title;

    public final int getBackgroundImageResId() {
        return backgroundImageResId;
    }

    public final String getSupertitle() {
        return supertitle;
    }

    public final String getTitle() {
        return title;
    }

    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other instanceof FeaturedModel) {
            FeaturedModel featuredModel = (FeaturedModel) other;
            return Intrinsics.areEqual(supertitle, featuredModel.supertitle)
                    && Intrinsics.areEqual(title, featuredModel.title)
                    && backgroundImageResId == featuredModel.backgroundImageResId;
        } else {
            return false;
        }
    }

    /**
     * Combines the fields in declaration order with the usual 31 multiplier; a null supertitle
     * counts as 0, so supertitle null, title hash h and resource id r give (0 + h) * 31 + r.
     */
    public int hashCode() {

        String supertitle = this.supertitle;
        int supertitleHashCode = supertitle != null ? supertitle.hashCode() : 0;
        int i1 = supertitleHashCode * 31;
        String title = this.title;
        int titleHashCode = title != null ? title.hashCode() : 0;
        return (i1 + titleHashCode) * 31 + backgroundImageResId;
    }

    public String toString() {
        return "FeaturedModel(supertitle=" + supertitle + ", title=" + title + ", backgroundImageResId=" + backgroundImageResId + ")";
    }
}
