/*
 * Turns a horizontal swipe on a list row into a delete request, and paints a colored background
 * with a delete icon behind the row as it moves. onSwiped passes the row's adapter position to the
 * callback given at construction. onChildDraw recomputes the bounds every frame from the row's
 * edges and the swipe offset dX.
 */
package com.ixmevel.asicsstudio.history;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WorkoutSwipeCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Drawn in the strip uncovered by the swipe.
     */
    private final ColorDrawable background;
    private final Drawable deleteIcon;
    /**
     * Called once per completed swipe with the row position.
     */
    private final Function1<Integer, Unit> deleteCallback;

    @SuppressWarnings("unchecked")
    public WorkoutSwipeCallback(Drawable deleteIcon, ColorDrawable background, Function1<? super Integer, Unit> deleteCallback) {
        // No drag; swipe left or right.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.deleteIcon = deleteIcon;
        this.background = background;
        this.deleteCallback = (Function1<Integer, Unit>) deleteCallback;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read at swipe time and passed on unchanged.
        int adapterPosition = viewHolder.getAdapterPosition();
        this.deleteCallback.invoke(adapterPosition);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Super moves the row by dX. The background and icon are then painted into the area that
        // move uncovers.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getHeight();
        Drawable icon = this.deleteIcon;
        // The icon is centred vertically, and the same gap is reused as its inset from the row's
        // side edge. A null icon counts as height 0. Example: a 200 px row with a 72 px icon gives
        // a gap of 64, so the icon spans top+64 to top+136.
        int iconMarginVertical = (itemHeight - (icon != null ? icon.getIntrinsicHeight() : 0)) / 2;
        icon = this.deleteIcon;
        int iconTop = itemView.getTop() + (itemView.getHeight() - (icon != null ? icon.getIntrinsicHeight() : 0)) / 2;
        icon = this.deleteIcon;
        int iconBottom = iconTop + (icon != null ? icon.getIntrinsicHeight() : 0);
        // Extends the background 20 px past the moving edge, under the row itself.
        int backgroundCornerOffsetIn = 20;
        int backgroundCornerOffsetOut = 20;
        int iconRight;
        Drawable drawable;
        // Swipe right puts the icon at the left edge. With left 0 and dX 150, the background spans
        // 0 to 170.
        if (dX > (float) 0) {
            int iconLeft = itemView.getLeft() + iconMarginVertical;
            drawable = this.deleteIcon;
            iconRight = iconLeft + (drawable != null ? drawable.getIntrinsicWidth() : 0);
            drawable = this.deleteIcon;
            if (drawable != null) {
                drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            }

            drawable = this.background;
            if (drawable != null) {
                drawable.setBounds(itemView.getLeft(), itemView.getTop(), (int) ((float) itemView.getLeft() + dX) + backgroundCornerOffsetOut, itemView.getBottom());
            }
        } else if (dX < (float) 0) {
            int iconEdge = itemView.getRight() - iconMarginVertical;
            drawable = this.deleteIcon;
            int iconLeft = iconEdge - (drawable != null ? drawable.getIntrinsicWidth() : 0);
            iconRight = itemView.getRight() - iconMarginVertical;
            drawable = this.deleteIcon;
            if (drawable != null) {
                drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            }

            drawable = this.background;
            if (drawable != null) {
                drawable.setBounds((int) ((float) itemView.getRight() + dX) - backgroundCornerOffsetIn, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            }
        } else {
            // With no offset, the background gets empty bounds and shows nothing.
            drawable = this.background;
            if (drawable != null) {
                drawable.setBounds(0, 0, 0, 0);
            }
        }

        // The background is drawn first so the icon lands on top of it.
        drawable = this.background;
        if (drawable != null) {
            drawable.draw(c);
        }

        drawable = this.deleteIcon;
        if (drawable != null) {
            drawable.draw(c);
        }

    }
}
