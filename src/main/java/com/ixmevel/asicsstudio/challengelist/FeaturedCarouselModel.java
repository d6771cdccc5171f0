/*
 * Immutable value wrapping the featured cells for one horizontal carousel row; equality and
 * hashing delegate to the list, the same way CollectionCarouselModel does.
 */
package com.ixmevel.asicsstudio.challengelist;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * Model for a featured carousel.
 */
public final class FeaturedCarouselModel implements CategoriesModel {
    @NotNull
    private final List<FeaturedModel> carouselCellModels;

    @NotNull
    public final List<FeaturedModel> getCarouselCellModels() {
        return this.carouselCellModels;
    }

    public FeaturedCarouselModel(@NotNull List<FeaturedModel> list) {
        this.carouselCellModels = list;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Objects.equals falls back to List.equals, so two carousels with equal cells in the same
        // order are equal.
        return this == obj || ((obj instanceof FeaturedCarouselModel) && Objects.equals(this.carouselCellModels, ((FeaturedCarouselModel) obj).carouselCellModels));
    }

    @Override
    public int hashCode() {
        List<FeaturedModel> list = this.carouselCellModels;
        // A null list hashes to 0, keeping hashCode consistent with equals for two null lists.
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    @Override
    @NotNull
    public String toString() {
        return "FeaturedCarouselModel(carouselCellModels=" + this.carouselCellModels + ")";
    }
}
