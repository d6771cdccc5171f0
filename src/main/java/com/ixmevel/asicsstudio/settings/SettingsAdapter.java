/*
 * RecyclerView adapter that shows settings rows from a list of cell models and reports taps as a
 * stream of row ids. Each row shows a title and an optional detail line. Binding a row sets a
 * click listener that pushes that model's id into a PublishSubject, which the activity returns to
 * the presenter from bindModels. The model type is a value class with equality over its title,
 * detail and id.
 */
package com.ixmevel.asicsstudio.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.util.UiExtensionsKt;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsCellViewHolder> {
    /**
     * Emits the id of each tapped row; as a PublishSubject it hands each id only to subscribers
     * already subscribed when the tap happens.
     */
    private final PublishSubject<String> clicks;
    /**
     * The list passed to the constructor, kept as the same reference without copying; item count
     * and binding both read it.
     */
    private final List<SettingsCellModel> models;

    /**
     * An inner class so its click listener can reach the adapter's clicks subject.
     */
    public final class SettingsCellViewHolder extends RecyclerView.ViewHolder {

        /**
         * A null model changes nothing, so the cell keeps the text and the click listener from its
         * previous binding.
         */
        public final void bind(final SettingsCellModel settingsCellModel) {
            if (settingsCellModel != null) {
                View view = this.itemView;
                TextView titleView = (TextView) view.findViewById(ViewIds.cellTitle);
                Intrinsics.checkExpressionValueIsNotNull(titleView, "cellTitle");
                titleView.setText(settingsCellModel.getTitle());
                // The detail view is hidden when there is no detail, so a
                // recycled cell does not show an earlier model's detail.
                if (settingsCellModel.getDetail() != null) {
                    TextView detailView = (TextView) view.findViewById(ViewIds.cellDetail);
                    Intrinsics.checkExpressionValueIsNotNull(detailView, "cellDetail");
                    detailView.setVisibility(View.VISIBLE);
                    detailView.setText(settingsCellModel.getDetail());
                } else {
                    TextView detailView = (TextView) view.findViewById(ViewIds.cellDetail);
                    Intrinsics.checkExpressionValueIsNotNull(detailView, "cellDetail");
                    detailView.setVisibility(View.GONE);
                }
                // The listener is replaced on each bind and captures the current model, so a
                // recycled cell reports the id of the row it shows now.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        SettingsAdapter.this.getClicks().onNext(settingsCellModel.getId());
                    }
                });
            }
        }

        public SettingsCellViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
        }
    }

    /**
     * Title and id are required non-null by the constructor; detail may be null, and a null detail
     * hides the detail view.
     */
    public static final class SettingsCellModel {
        private final String detail;
        private final String id;
        private final String title;

        public SettingsCellModel(String title, String detail, String id) {
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(id, "id");
            this.title = title;
            this.detail = detail;
            this.id = id;
        }

        public final String getDetail() {
            return this.detail;
        }

        public final String getId() {
            return this.id;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public boolean equals(Object obj) {
            // Equal when it is the same object, or another SettingsCellModel whose title, detail
            // and id match with null-safe comparison.
            if (this != obj) {
                if (obj instanceof SettingsCellModel) {
                    SettingsCellModel settingsCellModel = (SettingsCellModel) obj;
                    if (Intrinsics.areEqual(this.title, settingsCellModel.title) && Intrinsics.areEqual(this.detail, settingsCellModel.detail) && Intrinsics.areEqual(this.id, settingsCellModel.id)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String title = this.title;
            int idHash = 0;
            // Same scheme as the other value classes: (h(title) * 31 + h(detail)) * 31 + h(id),
            // with null counting as 0.
            int hashCode = (title != null ? title.hashCode() : 0) * 31;
            String detail = this.detail;
            int hashCode2 = (hashCode + (detail != null ? detail.hashCode() : 0)) * 31;
            String id = this.id;
            if (id != null) {
                idHash = id.hashCode();
            }
            return hashCode2 + idHash;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("SettingsCellModel(title=");
            sb.append(this.title);
            sb.append(", detail=");
            sb.append(this.detail);
            sb.append(", id=");
            sb.append(this.id);
            sb.append(")");
            return sb.toString();
        }
    }

    public SettingsAdapter(List<SettingsCellModel> models) {
        Intrinsics.checkParameterIsNotNull(models, "models");
        this.models = models;
        PublishSubject<String> subject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create()");
        this.clicks = subject;
    }

    public final PublishSubject<String> getClicks() {
        return this.clicks;
    }

    @Override
    public int getItemCount() {
        // The size of the models list supplied at construction.
        return this.models.size();
    }

    @Override
    public void onBindViewHolder(SettingsCellViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The position indexes straight into models.
        holder.bind(this.models.get(position));
    }

    @Override
    public SettingsCellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Every row uses the same cell_settings layout; viewType is not used.
        return new SettingsCellViewHolder(UiExtensionsKt.inflate(parent, R.layout.cell_settings));
    }
}
