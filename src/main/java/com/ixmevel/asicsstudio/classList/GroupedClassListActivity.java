/*
 * Screen that shows a grouped list of classes and acts as the view for a FilterPresenter. onCreate
 * picks the presenter from the list type passed in the intent. The presenter then drives the
 * screen through showTitle, showSubtitle, setHeaderImage, setLoading, selectItems, showDialog and
 * dismiss. Views are looked up through findCachedView, which keeps each found view in a map keyed
 * by id, and onDestroy forwards to the presenter.
 */
package com.ixmevel.asicsstudio.classList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.challengelist.ActivityIntentFactory;
import com.ixmevel.asicsstudio.managers.AnalyticsManagerFactory;
import com.ixmevel.asicsstudio.managers.SyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.util.AlertDialogHelper;
import com.ixmevel.asicsstudio.util.CustomImageButton;
import com.ixmevel.asicsstudio.util.GridSpacingItemDecoration;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class GroupedClassListActivity extends AppCompatActivity implements ClassFilterView {
   /**
    * Set in onCreate and read again in onDestroy.
    */
   private FilterPresenter presenter;
   /**
    * Created lazily by findCachedView; maps a view id to the View found for it.
    */
   private HashMap viewCache;

   @Override
   public void showTitle(String text, int colorRes) {
      // The text goes to the header title. The color is a resource id, resolved here.
      TextView headerTitle = (AppCompatTextView)this.findCachedView(ViewIds.headerTitle);
      headerTitle.setText(text);
      ((AppCompatTextView)this.findCachedView(ViewIds.headerTitle)).setTextColor(this.getResources().getColor(colorRes));
   }

   @Override
   public void showDialog(String title, String message, String okTitle, Function0<Unit> okAction, String cancelTitle, Function0<Unit> cancelAction) {
      // Passes the button labels and their callbacks unchanged to AlertDialogHelper.
      AlertDialogHelper.INSTANCE.show(this, title, message, okTitle, okAction, cancelTitle, cancelAction);
   }

   @Override
   public Observable<Integer> selectItems(List<CellModel> models) {
      // Each call builds a fresh ClassListAdapter over models and swaps it into the RecyclerView;
      // the returned Observable is that adapter's click subject, so it reports clicks for the rows
      // of this call.
      ClassListAdapter adapter = new ClassListAdapter(models);
      RecyclerView recyclerView = (RecyclerView)this.findCachedView(ViewIds.recyclerView);
      recyclerView.setAdapter(adapter);
      return adapter.getClickSubject();
   }

   @Override
   public void showSubtitle(String text, int colorRes) {
      // The text goes to the header subtitle, separate from the title used by showTitle.
      TextView headerSubtitle = (AppCompatTextView)this.findCachedView(ViewIds.headerSubtitle);
      headerSubtitle.setText(text);
      ((AppCompatTextView)this.findCachedView(ViewIds.headerSubtitle)).setTextColor(this.getResources().getColor(colorRes));
   }

   @Override
   public void setHeaderImage(int imageRes) {
      ((AppCompatImageView)this.findCachedView(ViewIds.headerImage)).setImageResource(imageRes);
   }

   @Override
   public void dismiss() {
      // Lets the presenter close the screen, as the back button does.
      this.finish();
   }

   @Override
   public void setLoading(boolean loading) {
      ProgressBar progressBar = (ProgressBar)this.findCachedView(ViewIds.progressBar);
      // An invisible bar still keeps its layout space, so the header does not shift when loading
      // ends.
      byte visibility;
      if (loading) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.INVISIBLE;
      }

      progressBar.setVisibility(visibility);
   }

   public View findCachedView(int id) {
      // A hit returns the stored view. A miss, including a stored null, calls findViewById and
      // stores the result, so an id absent from the layout is looked up again on each call.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_grouped_class_list);
      Intent intent = this.getIntent();
      Bundle extras = intent.getExtras();
      Object listType = null;
      if (extras != null) {
         // The extra is read untyped and kept only if it is a ClassSortOrder; any other value, or
         // no extras at all, leaves null.
         listType = extras.get("EXTRA_GROUPED_CLASS_LIST_TYPE");
      }

      if (!(listType instanceof ClassSortOrder)) {
         listType = null;
      }

      ClassSortOrder sortOrder = (ClassSortOrder)listType;
      // Only RECOMMENDED_FOR_YOU has a branch; any other sort order ends in
      // NoWhenBranchMatchedException.
      switch (sortOrder) {
         case RECOMMENDED_FOR_YOU: {
            // Builds the presenter from the instances each Companion.getInstance returns for this
            // context, with this activity as its view, and starts loading at once.
            FilterPresenter filterPresenter = new RecommendedFilterPresenter(this, UserPreferences.Companion.getInstance(this), ClassRepository.Companion.getInstance(this), SyncManager.Companion.getInstance(this), new ActivityIntentFactory(this), AnalyticsManagerFactory.Companion.getInstance(this));
            this.presenter = filterPresenter;
            filterPresenter.load();
            // A LinearLayoutManager lays the rows out in a single list, and the decoration adds
            // spacing around them.
            RecyclerView recyclerView = (RecyclerView)this.findCachedView(ViewIds.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ((RecyclerView)this.findCachedView(ViewIds.recyclerView)).addItemDecoration(new GridSpacingItemDecoration(this, 16, 16, 16, 16, 0, 8, CollectionsKt.emptyList()));
            ((CustomImageButton)this.findCachedView(ViewIds.backButton)).setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  GroupedClassListActivity.this.finish();
               }
            });
            // Without this return the case would fall through into default and throw.
            return;
         }
         default:
            throw new NoWhenBranchMatchedException();
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      FilterPresenter filterPresenter = this.presenter;
      // Passes destruction on to the presenter after the framework's own onDestroy has run.
      filterPresenter.onDestroy();
   }
}
