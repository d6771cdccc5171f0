/*
 * Feeds the horizontal cells inside one carousel row: collection cells with a title, subtitle and
 * remote image, and featured cells with a supertitle, title and bundled image. getItemViewType
 * tags CollectionModel as 1 and FeaturedModel as 0, onCreateViewHolder picks a layout from that
 * tag, and onBindViewHolder binds only when model and holder classes agree. Taps on either kind of
 * cell push that cell's layout position into the one clicks subject, which CategoriesAdapter
 * forwards into its own streams.
 */
package com.ixmevel.asicsstudio.challengelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.util.UiExtensionsKt;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import io.reactivex.subjects.PublishSubject;

/**
 * An Adapter for CategoryItems.
 */
public final class CollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by both cell kinds, so a subscriber gets positions and looks up the item type itself
     * if needed.
     */
    @NotNull
    private final PublishSubject<Integer> clicks;
    @NotNull
    private final List<CategoryItem> items;

    @NotNull
    public final PublishSubject<Integer> getClicks() {
        return this.clicks;
    }

    @SuppressWarnings("unchecked")
    public CollectionsAdapter(@NotNull List<? extends CategoryItem> list) {
        // Keeps the given list itself through an unchecked cast; this class only reads from it.
        this.items = (List<CategoryItem>) list;
        // Created with the adapter, so a subscription made right after construction sees every
        // later tap.
        this.clicks = PublishSubject.create();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        CategoryItem categoryItem = this.items.get(position);
        if (categoryItem instanceof CollectionModel) {
            return 1;
        }
        if (categoryItem instanceof FeaturedModel) {
            return 0;
        }
        // onCreateViewHolder gives -1 the featured layout, and onBindViewHolder then binds nothing
        // because the item is neither type.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        CategoryItem categoryItem = this.items.get(position);
        if (categoryItem instanceof CollectionModel) {
            CollectionCellViewHolder collectionCellViewHolder = (CollectionCellViewHolder) (!(holder instanceof CollectionCellViewHolder) ? null : holder);
            if (collectionCellViewHolder != null) {
                collectionCellViewHolder.bind((CollectionModel) categoryItem);
            }
        } else if (categoryItem instanceof FeaturedModel) {
            FeaturedCellViewHolder featuredCellViewHolder = (FeaturedCellViewHolder) (!(holder instanceof FeaturedCellViewHolder) ? null : holder);
            if (featuredCellViewHolder != null) {
                featuredCellViewHolder.bind((FeaturedModel) categoryItem);
            }
        }
    }

    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        // Only code 1 gets the collection layout; 0 and the -1 fallback get the featured layout.
        if (viewType != 1) {
            return new FeaturedCellViewHolder(UiExtensionsKt.inflate(viewGroup, R.layout.categories_featured_cell));
        }
        return new CollectionCellViewHolder(UiExtensionsKt.inflate(viewGroup, R.layout.categories_collection_cell));
    }

    /**
     * View holder for a class collection.
     */
    public final class CollectionCellViewHolder extends RecyclerView.ViewHolder {
        public final void bind(@NotNull CollectionModel collectionModel) {
            View view = this.itemView;
            TextView textView = (AppCompatTextView) view.findViewById(ViewIds.collections_title);
            textView.setText(collectionModel.getTitle());
            TextView textView2 = (AppCompatTextView) view.findViewById(ViewIds.collections_subtitle);
            textView2.setText(collectionModel.getSubtitle());
            // Picasso loads the URL asynchronously, and for a reused ImageView it replaces any
            // earlier pending request with this one.
            Picasso.get().load(collectionModel.getImageUrl()).into((AppCompatImageView) view.findViewById(ViewIds.collections_background_image));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Position is read when tapped, so it reflects the cell's place in the latest
                    // layout.
                    CollectionsAdapter.this.getClicks().onNext(CollectionCellViewHolder.this.getLayoutPosition());
                }
            });
        }

        public CollectionCellViewHolder(@NotNull View view) {
            super(view);
        }
    }

    /**
     * View holder for a featured model.
     */
    public final class FeaturedCellViewHolder extends RecyclerView.ViewHolder {
        public final void bind(@NotNull FeaturedModel featuredModel) {
            View view = this.itemView;
            TextView textView = (AppCompatTextView) view.findViewById(ViewIds.featured_cell_supertitle);
            textView.setText(featuredModel.getSupertitle());
            TextView textView2 = (AppCompatTextView) view.findViewById(ViewIds.featured_cell_title);
            textView2.setText(featuredModel.getTitle());
            ((AppCompatImageView) view.findViewById(ViewIds.featured_cell_background_image)).setImageResource(featuredModel.getBackgroundImageResId());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Featured and collection cells report into the same subject, so both kinds
                    // give positions within this one list.
                    CollectionsAdapter.this.getClicks().onNext(FeaturedCellViewHolder.this.getLayoutPosition());
                }
            });
        }

        public FeaturedCellViewHolder(@NotNull View view) {
            super(view);
        }
    }
}
