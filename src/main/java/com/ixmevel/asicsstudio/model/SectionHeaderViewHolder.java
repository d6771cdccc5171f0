/*
 * Binds one SectionHeaderModel onto a header row. It sets the title text and size and the icon
 * image and tint, and it hides the icon when the model has none. Each view is fetched again by id
 * from itemView, so the row layout must contain both ViewIds.sectionTitle and ViewIds.sectionIcon.
 */
package com.ixmevel.asicsstudio.model;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public final void bind(@NotNull SectionHeaderModel model) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        View itemView = this.itemView;
        TextView sectionTitle = (AppCompatTextView)itemView.findViewById(ViewIds.sectionTitle);
        Intrinsics.checkExpressionValueIsNotNull(sectionTitle, "sectionTitle");
        sectionTitle.setText(model.getTitle());
        sectionTitle = (AppCompatTextView)itemView.findViewById(ViewIds.sectionTitle);
        Intrinsics.checkExpressionValueIsNotNull(sectionTitle, "sectionTitle");
        sectionTitle.setTextSize(model.getPointSize());
        AppCompatImageView sectionIcon = (AppCompatImageView)itemView.findViewById(ViewIds.sectionIcon);
        Integer iconResId = model.getIconResId();
        int resId;
        if (iconResId != null) {
            resId = iconResId;
        } else {
            // 0 is not a valid resource id, so no icon image is loaded; the icon is hidden further
            // down in this case anyway.
            resId = 0;
        }

        sectionIcon.setImageResource(resId);
        sectionIcon = (AppCompatImageView)itemView.findViewById(ViewIds.sectionIcon);
        Resources resources = itemView.getResources();
        Integer iconTintResId = model.getIconTintResId();
        if (iconTintResId != null) {
            resId = iconTintResId;
        } else {
            // Without a tint resource, the icon is tinted with the blue color resource.
            resId = R.color.blue;
        }

        // getColor turns the color resource id into an ARGB value, which setColorFilter applies to
        // the icon image.
        sectionIcon.setColorFilter(resources.getColor(resId));
        sectionIcon = (AppCompatImageView)itemView.findViewById(ViewIds.sectionIcon);
        Intrinsics.checkExpressionValueIsNotNull(sectionIcon, "sectionIcon");
        // Visibility is set on every bind because a recycled row keeps the visibility left by the
        // model it showed before.
        boolean hasNoIcon = model.getIconResId() == null;
        int visibility;
        if (hasNoIcon) {
            // GONE also removes the icon's layout space.
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        sectionIcon.setVisibility(visibility);
    }

    public SectionHeaderViewHolder(@NotNull View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }
}
