/*
 * Fills a RecyclerView with class detail cells of two kinds, exercises and equipment; each is a
 * Parcelable model with a title and an image resource. Every cell is inflated from one layout.
 * Binding sets the title and image, and then only exercise cells get an 8dp elevation and a click
 * listener that passes their Exercise to the handler given at construction. Equipment cells stay
 * flat and are made unclickable, which also clears any listener left by a recycled exercise
 * holder. Both models define value equality, hashing and a Parcel format.
 */
package com.ixmevel.asicsstudio.classDetails;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.util.UiExtensionsKt;

import java.util.List;
import java.util.Objects;

public final class ClassDetailsAdapter extends RecyclerView.Adapter<ClassDetailsAdapter.CellViewHolder> {

    /**
     * Kotlin function type, invoked with the Exercise of a tapped exercise cell; its Unit result
     * is ignored.
     */
    private final kotlin.jvm.functions.Function1<Exercise, kotlin.Unit> clickHandler;

    /**
     * The caller's list is stored as given; getItemCount and onBindViewHolder read it directly.
     */
    private final List<CellModel> models;

    /**
     * Shape shared by both cell kinds; CellViewHolder.bind reads only these two getters.
     */
    public interface CellModel extends Parcelable {

        int getImageResId();

        String getTitle();
    }

    public static final class ExerciseCellModel implements CellModel {

        /**
         * Rebuilds a model by reading the fields in the order writeToParcel writes them.
         */
        public static final Creator CREATOR = new ExerciseCellModelCreator();
        private final int imageResId;
        private final Exercise exercise;
        private final String title;

        public static final class ExerciseCellModelCreator implements Creator {

            @Override
            public final Object createFromParcel(Parcel parcel) {
                // Java evaluates arguments left to right, so the reads follow the write order:
                // title, image id, then the enum name. Enum.valueOf throws
                // IllegalArgumentException if no Exercise constant has that name.
                return new ExerciseCellModel(parcel.readString(), parcel.readInt(), (Exercise) Enum.valueOf(Exercise.class, parcel.readString()));
            }

            @Override
            public final Object[] newArray(int i) {
                return new ExerciseCellModel[i];
            }
        }

        public ExerciseCellModel(String title, int imageResId, Exercise exercise) {
            this.title = title;
            this.imageResId = imageResId;
            this.exercise = exercise;
        }

        public final Exercise getExercise() {
            return this.exercise;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof ExerciseCellModel) {
                    ExerciseCellModel exerciseCellModel = (ExerciseCellModel) obj;
                    if (Objects.equals(getTitle(), exerciseCellModel.getTitle()) && getImageResId() == exerciseCellModel.getImageResId()
                            && Objects.equals(this.exercise, exerciseCellModel.exercise)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int getImageResId() {
            return this.imageResId;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public int hashCode() {
            String title = getTitle();
            int i = 0;
            // Computes ((titleHash * 31) + imageResId) * 31 + exerciseHash, with a null counting
            // as 0; for example, a null title, image 5 and null exercise give (0*31+5)*31+0 = 155.
            int hashCode = (((title != null ? title.hashCode() : 0) * 31) + getImageResId()) * 31;
            Exercise exercise = this.exercise;
            if (exercise != null) {
                i = exercise.hashCode();
            }
            return hashCode + i;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ClassDetailsExerciseCellModel(title=");
            sb.append(getTitle());
            sb.append(", imageResId=");
            sb.append(getImageResId());
            sb.append(", exercise=");
            sb.append(this.exercise);
            sb.append(")");
            return sb.toString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.title);
            parcel.writeInt(this.imageResId);
            // name() requires a non-null exercise, so only cells that hold an exercise can be
            // written to a Parcel.
            parcel.writeString(this.exercise.name());
        }
    }

    public static final class EquipmentCellModel implements CellModel {

        public static final Creator CREATOR = new EquipmentCellModelCreator();
        private final int imageResId;
        private final String title;

        public static final class EquipmentCellModelCreator implements Creator {

            @Override
            public final Object createFromParcel(Parcel parcel) {
                // Reads the title and then the image id, matching writeToParcel.
                return new EquipmentCellModel(parcel.readString(), parcel.readInt());
            }

            @Override
            public final Object[] newArray(int i) {
                return new EquipmentCellModel[i];
            }
        }

        public EquipmentCellModel(String title, int imageResId) {
            this.title = title;
            this.imageResId = imageResId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof EquipmentCellModel) {
                    EquipmentCellModel equipmentCellModel = (EquipmentCellModel) obj;
                    if (Objects.equals(getTitle(), equipmentCellModel.getTitle()) && getImageResId() == equipmentCellModel.getImageResId()) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int getImageResId() {
            return this.imageResId;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public int hashCode() {
            String title = getTitle();
            // Same scheme as the exercise model without the exercise term; for example, a null
            // title and image 5 give 0*31+5 = 5.
            return ((title != null ? title.hashCode() : 0) * 31) + getImageResId();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("ClassDetailsEquipmentCellModel(title=");
            sb.append(getTitle());
            sb.append(", imageResId=");
            sb.append(getImageResId());
            sb.append(")");
            return sb.toString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.title);
            parcel.writeInt(this.imageResId);
        }
    }

    public static final class CellViewHolder extends RecyclerView.ViewHolder {

        public CellViewHolder(View view) {
            super(view);
        }

        /**
         * Sets elevation and click state in both branches, because one holder can be rebound from
         * one cell kind to the other.
         */
        public final void bind(final CellModel cellModel, final kotlin.jvm.functions.Function1<? super Exercise, kotlin.Unit> clickHandler) {
            View view = this.itemView;
            TextView textView = view.findViewById(ViewIds.cellTitle);
            textView.setText(cellModel.getTitle());
            ((ImageView) view.findViewById(ViewIds.backgroundImage)).setImageResource(cellModel.getImageResId());
            float elevation = 0.0f;
            // Only exercise cells are raised and clickable.
            if (cellModel instanceof ExerciseCellModel) {
                Context context = view.getContext();
                elevation = UiExtensionsKt.pixelsFromDp(context, 8);
            }
            this.itemView.setElevation(elevation);
            if (cellModel instanceof ExerciseCellModel) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // Uses the cellModel captured at bind time; each rebind installs a new
                        // listener for its own model.
                        clickHandler.invoke(((ExerciseCellModel) cellModel).getExercise());
                    }
                });
            } else {
                view.setOnClickListener(null);
                // Setting a listener made the view clickable, and clearing it does not undo that,
                // so clickable is reset explicitly.
                view.setClickable(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.models.size();
    }

    @Override
    public void onBindViewHolder(CellViewHolder cellViewHolder, int position) {
        cellViewHolder.bind(this.models.get(position), this.clickHandler);
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; all cells share one layout, and bind applies the differences
        // between kinds.
        return new CellViewHolder(UiExtensionsKt.inflate(viewGroup, R.layout.class_details_item));
    }

    public ClassDetailsAdapter(List<? extends CellModel> list, kotlin.jvm.functions.Function1<? super Exercise, kotlin.Unit> clickHandler) {
        // The casts only narrow generic types; the list is only read, and the handler only ever
        // receives Exercise values.
        this.models = (List<CellModel>) list;
        this.clickHandler = (kotlin.jvm.functions.Function1<Exercise, kotlin.Unit>) clickHandler;
    }
}
