/*
 * Renders one vertical list that mixes section headers, class category rows and two kinds of
 * horizontal carousels, and turns taps on them into integer position events. getItemViewType maps
 * each model's runtime type to a code (0 header, 1 category, 2 collection carousel, 3 featured
 * carousel), and onCreateViewHolder inflates the layout for that code. onBindViewHolder checks the
 * model type again and binds only when the holder has the matching class. Each carousel row builds
 * its own nested CollectionsAdapter and forwards that adapter's click stream into one of this
 * adapter's three subjects, which callers reach through the getters.
 */
package com.ixmevel.asicsstudio.challengelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.SectionHeaderModel;
import com.ixmevel.asicsstudio.model.SectionHeaderViewHolder;
import com.ixmevel.asicsstudio.util.GridSpacingItemDecoration;
import com.ixmevel.asicsstudio.util.UiExtensionsKt;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import io.reactivex.subjects.PublishSubject;
import kotlin.collections.CollectionsKt;

/**
 * Adapter for CategoriesModels.
 */
public final class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NotNull
    private final List<CategoriesModel> models;
    /**
     * Emits the adapter position of a tapped category row within this list.
     */
    private final PublishSubject<Integer> categoryClicks;
    /**
     * Receives positions from the inner CollectionsAdapter of each bound collection carousel, so
     * values are indexes within that carousel, not within this list.
     */
    private final PublishSubject<Integer> carouselClicks;
    /**
     * Receives both inner featured-cell positions and this list's position of a tapped featured
     * carousel row; see FeaturedCarouselViewHolder.bind.
     */
    private final PublishSubject<Integer> featuredClicks;

    @SuppressWarnings("unchecked")
    public CategoriesAdapter(@NotNull List<? extends CategoriesModel> models) {
        // Stores the given list itself through an unchecked cast; this class only reads from it.
        this.models = (List<CategoriesModel>) models;
        // Subjects exist from construction, so callers can subscribe before any row is bound;
        // PublishSubject does not replay earlier values to later subscribers.
        this.categoryClicks = PublishSubject.create();
        this.carouselClicks = PublishSubject.create();
        this.featuredClicks = PublishSubject.create();
    }

    @NotNull
    public final PublishSubject<Integer> getCategoryClicks() {
        return this.categoryClicks;
    }

    @NotNull
    public final PublishSubject<Integer> getCarouselClicks() {
        return this.carouselClicks;
    }

    @NotNull
    public final PublishSubject<Integer> getFeaturedClicks() {
        return this.featuredClicks;
    }

    @Override
    public int getItemCount() {
        // Every model takes exactly one row, headers and carousels included.
        return this.models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The codes returned here must match the ones tested in onCreateViewHolder; a model
        // matching none of the four types yields -1.
        CategoriesModel categoriesModel = this.models.get(position);
        if (categoriesModel instanceof CollectionCarouselModel) {
            return 2;
        }
        if (categoriesModel instanceof FeaturedCarouselModel) {
            return 3;
        }
        if (categoriesModel instanceof SectionHeaderModel) {
            return 0;
        }
        if (categoriesModel instanceof ClassCategory) {
            return 1;
        }
        // onCreateViewHolder builds a CategoryViewHolder for -1, and onBindViewHolder binds
        // nothing for such a model, so the row stays as inflated.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        CategoriesModel categoriesModel = this.models.get(position);
        if (categoriesModel instanceof CollectionCarouselModel) {
            // Safe-cast pattern: a holder of another class becomes null and the row is left
            // unbound instead of throwing ClassCastException.
            CarouselViewHolder carouselViewHolder = (CarouselViewHolder) (!(holder instanceof CarouselViewHolder) ? null : holder);
            if (carouselViewHolder != null) {
                carouselViewHolder.bind((CollectionCarouselModel) categoriesModel);
            }
        } else if (categoriesModel instanceof FeaturedCarouselModel) {
            FeaturedCarouselViewHolder featuredCarouselViewHolder = (FeaturedCarouselViewHolder) (!(holder instanceof FeaturedCarouselViewHolder) ? null : holder);
            if (featuredCarouselViewHolder != null) {
                featuredCarouselViewHolder.bind((FeaturedCarouselModel) categoriesModel);
            }
        } else if (categoriesModel instanceof SectionHeaderModel) {
            SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) (!(holder instanceof SectionHeaderViewHolder) ? null : holder);
            if (sectionHeaderViewHolder != null) {
                sectionHeaderViewHolder.bind((SectionHeaderModel) categoriesModel);
            }
        } else if (categoriesModel instanceof ClassCategory) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) (!(holder instanceof CategoryViewHolder) ? null : holder);
            if (categoryViewHolder != null) {
                categoryViewHolder.bind((ClassCategory) categoriesModel);
            }
        }
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        // Both carousel codes share categories_carousel_container and differ only in the holder
        // class that binds it.
        if (viewType == 0) {
            return new SectionHeaderViewHolder(UiExtensionsKt.inflate(viewGroup, R.layout.section_header));
        }
        if (viewType == 2) {
            return new CarouselViewHolder(UiExtensionsKt.inflate(viewGroup, R.layout.categories_carousel_container));
        }
        // Every code other than 0, 2 and 3 ends here, which covers 1 and also the -1 fallback.
        if (viewType != 3) {
            return new CategoryViewHolder(UiExtensionsKt.inflate(viewGroup, R.layout.class_category_item));
        }
        return new FeaturedCarouselViewHolder(UiExtensionsKt.inflate(viewGroup, R.layout.categories_carousel_container));
    }

    /**
     * View holder for a class category.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Uses the category's order as the row view's id, fills the display name and cell image,
         * and sets the click listener again on each bind since holders are recycled across rows.
         */
        public final void bind(@NotNull ClassCategory classCategory) {
            View view = this.itemView;
            view.setId(classCategory.getOrder());
            TextView view2 = (AppCompatTextView) view.findViewById(ViewIds.textView);
            Context context = view.getContext();
            view2.setText(classCategory.getDisplayName(context));
            ((ImageView) view.findViewById(ViewIds.imageView))
                    .setImageDrawable(view.getContext().getDrawable(classCategory.getCellImageResId()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // getLayoutPosition is read at tap time rather than bind time, so it reflects
                    // where the row sits in the latest layout.
                    CategoriesAdapter.this.getCategoryClicks().onNext(CategoryViewHolder.this.getLayoutPosition());
                }
            });
        }

        public CategoryViewHolder(@NotNull View view) {
            super(view);
        }
    }

    /**
     * View holder for a class collection carousel.
     */
    public final class CarouselViewHolder extends RecyclerView.ViewHolder {
        /**
         * Rebuilds the nested horizontal list on every bind: a new layout manager, a new
         * CollectionsAdapter over this model's cells, and a new subscription from that adapter's
         * clicks into carouselClicks.
         */
        public final void bind(@NotNull CollectionCarouselModel collectionCarouselModel) {
            View view = this.itemView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.carouselRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            CollectionsAdapter collectionsAdapter = new CollectionsAdapter(collectionCarouselModel.getCarouselCellModels());
            RecyclerView recyclerView2 = (RecyclerView) view.findViewById(ViewIds.carouselRecyclerView);
            recyclerView2.setAdapter(collectionsAdapter);
            // The subject is subscribed as an Observer, so each inner cell position is passed
            // straight on to carouselClicks.
            collectionsAdapter.getClicks().subscribe(CategoriesAdapter.this.getCarouselClicks());
            RecyclerView recyclerView3 = (RecyclerView) view.findViewById(ViewIds.carouselRecyclerView);
            // Existing decorations are removed before adding one, so reusing this holder for
            // another carousel does not stack spacing decorations.
            UiExtensionsKt.removeAllItemDecorations(recyclerView3);
            RecyclerView recyclerView4 = (RecyclerView) view.findViewById(ViewIds.carouselRecyclerView);
            Context context = view.getContext();
            List<Integer> list = CollectionsKt.emptyList();
            recyclerView4.addItemDecoration(new GridSpacingItemDecoration(context, 0, 0, 0, 0, 16, 0, list));
        }

        public CarouselViewHolder(@NotNull View view) {
            super(view);
        }
    }

    /**
     * View holder for a featured carousel.
     */
    public final class FeaturedCarouselViewHolder extends RecyclerView.ViewHolder {
        /**
         * Same nested-list setup as CarouselViewHolder.bind, but inner clicks go to
         * featuredClicks.
         */
        public final void bind(@NotNull FeaturedCarouselModel featuredCarouselModel) {
            View view = this.itemView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.carouselRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            CollectionsAdapter collectionsAdapter = new CollectionsAdapter(featuredCarouselModel.getCarouselCellModels());
            RecyclerView recyclerView2 = (RecyclerView) view.findViewById(ViewIds.carouselRecyclerView);
            recyclerView2.setAdapter(collectionsAdapter);
            collectionsAdapter.getClicks().subscribe(CategoriesAdapter.this.getFeaturedClicks());
            RecyclerView recyclerView3 = (RecyclerView) view.findViewById(ViewIds.carouselRecyclerView);
            UiExtensionsKt.removeAllItemDecorations(recyclerView3);
            RecyclerView recyclerView4 = (RecyclerView) view.findViewById(ViewIds.carouselRecyclerView);
            Context context = view.getContext();
            List<Integer> list = CollectionsKt.emptyList();
            recyclerView4.addItemDecoration(new GridSpacingItemDecoration(context, 0, 0, 0, 0, 16, 0, list));
            // Taps on the row itself also go into featuredClicks with this list's position; for
            // example a tap on the third inner cell emits 2, while a tap on the container of a row
            // at position 4 emits 4, on the same stream.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    CategoriesAdapter.this.getFeaturedClicks().onNext(FeaturedCarouselViewHolder.this.getLayoutPosition());
                }
            });
        }

        public FeaturedCarouselViewHolder(@NotNull View view) {
            super(view);
        }
    }
}
