/*
 * Immutable value for one collection cell, holding a title, subtitle and image URL that
 * CollectionsAdapter shows as two text lines and a Picasso-loaded image. Equality compares all
 * three strings, and hashing folds the same three together, so cells with identical text and URL
 * count as equal in lists and sets.
 */
package com.ixmevel.asicsstudio.challengelist;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * Data model for a class collection.
 */
public final class CollectionModel implements CategoryItem {
    @NotNull
    private final String title;
    private final String subtitle;
    @NotNull
    private final String imageUrl;

    @NotNull
    public final String getImageUrl() {
        return this.imageUrl;
    }

    @NotNull
    public final String getSubtitle() {
        return this.subtitle;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public CollectionModel(@NotNull String title, @NotNull String subtitle, @NotNull String imageUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Objects.equals on each field lets null fields compare equal, in line with hashCode
        // counting a null field as 0.
        return this == obj || ((obj instanceof CollectionModel) && Objects.equals(this.title, ((CollectionModel) obj).title) && Objects.equals(this.subtitle, ((CollectionModel) obj).subtitle) && Objects.equals(this.imageUrl, ((CollectionModel) obj).imageUrl));
    }

    @Override
    public int hashCode() {
        String title = this.title;
        int imageUrlHash = 0;
        // Hash is (h(title)*31 + h(subtitle))*31 + h(imageUrl), each null counted as 0; for "a",
        // "b", "c" that is (97*31+98)*31+99 = 96354.
        int hashCode = (title != null ? title.hashCode() : 0) * 31;
        String subtitle = this.subtitle;
        int hashCode2 = (hashCode + (subtitle != null ? subtitle.hashCode() : 0)) * 31;
        String imageUrl = this.imageUrl;
        if (imageUrl != null) {
            imageUrlHash = imageUrl.hashCode();
        }
        return hashCode2 + imageUrlHash;
    }

    @Override
    @NotNull
    public String toString() {
        return "ClassCollectionModel(title=" + this.title + ", subtitle=" + this.subtitle + ", imageUrl=" + this.imageUrl + ")";
    }
}
