/*
 * Immutable value wrapping the collection cells shown in one horizontal carousel row of
 * CategoriesAdapter. Equality and hashing delegate to the list, so two models with equal cells in
 * the same order are equal.
 */
package com.ixmevel.asicsstudio.challengelist;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * Model for class collections carousel.
 */
public final class CollectionCarouselModel implements CategoriesModel {
    @NotNull
    private final List<CollectionModel> carouselCellModels;

    @NotNull
    public final List<CollectionModel> getCarouselCellModels() {
        return this.carouselCellModels;
    }

    public CollectionCarouselModel(@NotNull List<CollectionModel> list) {
        this.carouselCellModels = list;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Objects.equals falls back to List.equals, which compares element by element with
        // CollectionModel.equals, so cell order matters.
        return this == obj || ((obj instanceof CollectionCarouselModel) && Objects.equals(this.carouselCellModels, ((CollectionCarouselModel) obj).carouselCellModels));
    }

    @Override
    public int hashCode() {
        // A null list hashes to 0, in line with Objects.equals treating two null lists as equal.
        List<CollectionModel> list = this.carouselCellModels;
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    @Override
    @NotNull
    public String toString() {
        return "ClassCollectionCarouselModel(carouselCellModels=" + this.carouselCellModels + ")";
    }
}
