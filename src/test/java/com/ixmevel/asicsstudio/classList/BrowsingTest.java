/*
 * Drives the main screen, class lists, the filter screen, recommendations and the 21-day challenge
 * screens under Robolectric. The classes and collections come from a real sync with a StubServer,
 * for a user whose one goal is GET_STRONGER. Screens open from the intents the app's factories
 * build; each test clicks through and checks the next started intent, a result passed back with
 * receiveResult, or row counts once the adapter catches up with the database. The rules section
 * checks ClassListFilter and the lock state directly, and the helpers lay lists out on a tall
 * canvas so that row holders exist.
 */
package com.ixmevel.asicsstudio.classList;

import static com.ixmevel.asicsstudio.TestSupport.await;
import static com.ixmevel.asicsstudio.TestSupport.idle;
import static com.ixmevel.asicsstudio.TestSupport.idleUntil;
import static com.ixmevel.asicsstudio.TestSupport.renew;
import static com.ixmevel.asicsstudio.TestSupport.signIn;
import static com.ixmevel.asicsstudio.TestSupport.startServer;
import static com.ixmevel.asicsstudio.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixmevel.asicsstudio.MainActivity;
import com.ixmevel.asicsstudio.R;
import com.ixmevel.asicsstudio.ViewIds;
import com.ixmevel.asicsstudio.billing.SubscriptionStatus;
import com.ixmevel.asicsstudio.challenge.AndroidChallengeIntents;
import com.ixmevel.asicsstudio.challenge.TwentyOneDayChallengeInfoActivity;
import com.ixmevel.asicsstudio.challenge.TwentyOneDayChallengeListActivity;
import com.ixmevel.asicsstudio.challengelist.ActivityIntentFactory;
import com.ixmevel.asicsstudio.challengelist.ChallengeHolder;
import com.ixmevel.asicsstudio.classDetails.ClassDetailsActivity;
import com.ixmevel.asicsstudio.history.HistoryFragment;
import com.ixmevel.asicsstudio.managers.SyncManager;
import com.ixmevel.asicsstudio.managers.UserPreferences;
import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.managers.database.SimpleCollectionResult;
import com.ixmevel.asicsstudio.model.ClassCategory;
import com.ixmevel.asicsstudio.model.ContentStatus;
import com.ixmevel.asicsstudio.model.ExerciseCategory;
import com.ixmevel.asicsstudio.model.ExerciseLevel;
import com.ixmevel.asicsstudio.model.FitnessClass;
import com.ixmevel.asicsstudio.model.Goal;
import com.ixmevel.asicsstudio.network.RetrofitWebClient;
import com.ixmevel.asicsstudio.onboarding.GoalsQuestionnaireActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The main screen and browsing, opened with the intents the app builds, on the classes the catalogue sync stores
 * from the server's stand-in; then the filter and lock rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    private StubServer server;
    private Application app;
    /**
     * The user's preferences, which tests change to drop the goals or to set a subscription.
     */
    private UserPreferences prefs;
    /**
     * Read to learn how many rows each screen should show.
     */
    private ClassRepository db;
    private ActivityIntentFactory intents;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        // The device creates the manifest's providers at start; Robolectric only when asked.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Rebuilt for this application; a singleton built in an earlier test would otherwise be
        // reused.
        renew(app, UserPreferences.class, RetrofitWebClient.class, ClassRepository.class, SyncManager.class);
        prefs = UserPreferences.Companion.getInstance(app);
        db = ClassRepository.Companion.getInstance(app);
        // The server account gets the goal at sign-up, and the same index is stored locally, so
        // recommendations group under that one goal.
        signIn(server, app, Goal.GET_STRONGER.getIndex());
        prefs.setIds(Collections.singletonList(Goal.GET_STRONGER.getIndex()));
        SyncManager sync = SyncManager.Companion.getInstance(app);
        // Classes, then collections, each awaited so the screens find them in the database.
        await(sync.syncClasses(false, false));
        await(sync.syncCollections(false));
        intents = new ActivityIntentFactory(app);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void mainScreenShowsCategoriesAndThePromoOnceAndSwitchesToHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intents.mainActivityIntent()).setup().get();
        RecyclerView categories = main.findViewById(ViewIds.categoriesRecyclerView);
        int stored = await(db.getClassCategories()).size();
        // View type 1 rows are category tiles; this waits until there is one per stored category.
        idleUntil(() -> countOfType(categories, 1) == stored);
        assertTrue(stored > 0);
        // The promo dialog shows on the first start, and its button dismisses it.
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        promo.findViewById(ViewIds.button).performClick();
        assertFalse(promo.isShowing());

        BottomNavigationView navigation = main.findViewById(ViewIds.bottomNavigation);
        // Choosing history in the bottom bar swaps HistoryFragment into the container.
        navigation.setSelectedItemId(ViewIds.action_history);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(ViewIds.container) instanceof HistoryFragment);

        // the next start of the main screen shows no promo
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class, intents.mainActivityIntent()).setup();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void categoriesTabOpensCategoriesCollectionsTheChallengeAndRecommendations() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intents.mainActivityIntent()).setup().get();
        RecyclerView categories = main.findViewById(ViewIds.categoriesRecyclerView);
        // Waits for the single view type 2 row (the collections carousel) and at least one
        // category tile, then lays the list out so that their holders exist.
        idleUntil(() -> countOfType(categories, 2) == 1 && countOfType(categories, 1) > 0);
        layout(categories);

        // category tiles come in ClassCategory order, so STRENGTH is the first
        click(row(categories, firstOfType(categories, 1)));
        Intent category = nextStarted(main, ClassListActivity.class);
        assertEquals(ClassCategory.STRENGTH, ((FilterOption.CategoryFilterOption) category.getParcelableExtra("EXTRA_CLASS_LIST_TYPE")).getCategory());

        RecyclerView collections = row(categories, firstOfType(categories, 2)).findViewById(ViewIds.carouselRecyclerView);
        assertEquals("1 collection a cell", await(db.getCollections()).size(), collections.getAdapter().getItemCount());
        click(collections.findViewHolderForAdapterPosition(0).itemView);
        Intent collection = nextStarted(main, ClassListActivity.class);
        // The first stored collection is Run Faster.
        assertEquals("Run Faster", ((FilterOption.CollectionFilterOption) collection.getParcelableExtra("EXTRA_CLASS_LIST_TYPE")).getCollection().getName());

        // The featured carousel is view type 3: cell 0 opens the challenge info with its join
        // button, and cell 1 opens the grouped recommended list.
        RecyclerView featured = row(categories, firstOfType(categories, 3)).findViewById(ViewIds.carouselRecyclerView);
        click(featured.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(nextStarted(main, TwentyOneDayChallengeInfoActivity.class).getBooleanExtra("EXTRA_SHOW_BUTTON", false));
        click(featured.findViewHolderForAdapterPosition(1).itemView);
        nextStarted(main, GroupedClassListActivity.class);
    }

    @Test
    public void classListShowsTheDescriptionAndLockedClassesAndOpensDetails() {
        List<FitnessClass> strength = await(db.getClassesByCategory(ClassCategory.STRENGTH, Collections.singletonList(ContentStatus.PUBLISHED.getCode())));
        // One description header plus one row per published strength class; for example, 6 classes
        // make 7 rows.
        ClassListActivity list = openClassList(new FilterOption.CategoryFilterOption(ClassCategory.STRENGTH), 1 + strength.size());
        RecyclerView rows = list.findViewById(ViewIds.classListRecyclerView);
        assertEquals(app.getString(R.string.strengthDescription), text(row(rows, 0), ViewIds.description));
        // Row 1 is the first class, in the order the repository returns them.
        assertEquals(strength.get(0).getName(), text(row(rows, 1), ViewIds.className));

        click(row(rows, 1));
        Intent details = nextStarted(list, ClassDetailsActivity.class);
        assertEquals(strength.get(0).getClassId(), ((FitnessClass) details.getParcelableExtra("EXTRA_CLASS")).getClassId());
        // The default false makes a missing extra fail: classes opened from a category list
        // require a subscription.
        assertTrue(details.getBooleanExtra("EXTRA_REQUIRE_SUBSCRIPTION", false));

        // a collection lists its own classes
        SimpleCollectionResult run = await(db.getCollections()).get(0);
        // openClassList returns only once the row count matches, here the header plus the
        // collection's own class count.
        openClassList(new FilterOption.CollectionFilterOption(run.getCollection()), 1 + run.getCount());
    }

    @Test
    public void filterChosenOnTheFilterScreenNarrowsTheClassList() {
        List<FitnessClass> strength = await(db.getClassesByCategory(ClassCategory.STRENGTH, Collections.singletonList(ContentStatus.PUBLISHED.getCode())));
        ClassListActivity list = openClassList(new FilterOption.CategoryFilterOption(ClassCategory.STRENGTH), 1 + strength.size());
        click(list.findViewById(ViewIds.filterButton));
        // Started for a result, so the filter's choice comes back to the list later through
        // receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), request.intent.getComponent().getClassName());

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, request.intent).setup().get();
        TextView label = filter.findViewById(ViewIds.classesLabel);
        // The label counts the classes the filter keeps, which is all of them before any chip is
        // chosen.
        assertEquals(strength.size() + " classes", label.getText().toString());
        // Section 3 holds the levels; ADVANCED keeps one strength class, which the label shows
        // with its singular string rather than a number.
        click(chip(filter, 3, ExerciseLevel.ADVANCED.toDisplayString(app)));
        int advanced = 0;
        for (FitnessClass c : strength) if (c.getLevel() == ExerciseLevel.ADVANCED) advanced++;
        assertEquals(1, advanced);
        assertEquals(app.getString(R.string.oneClass), label.getText().toString());

        click(filter.findViewById(ViewIds.applyButton));
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Hands the filter's result intent to the list, as the system would on a device.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        idle();
        RecyclerView rows = list.findViewById(ViewIds.classListRecyclerView);
        // The header row plus the one advanced class.
        assertEquals(1 + advanced, rows.getAdapter().getItemCount());
    }

    @Test
    public void recommendedForYouListsClassesUnderTheirGoalsOrOffersTheQuestionnaire() {
        GroupedClassListActivity grouped = Robolectric.buildActivity(GroupedClassListActivity.class, intents.groupedClassListIntent()).setup().get();
        RecyclerView rows = grouped.findViewById(ViewIds.recyclerView);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        Map<Goal, List<FitnessClass>> stored = await(db.getRecommendedClassesGrouped());
        // Only GET_STRONGER, the one goal set in setUp, has recommendations.
        assertEquals(Collections.singleton(Goal.GET_STRONGER), stored.keySet());
        // One section header followed by that goal's classes.
        assertEquals(1 + stored.get(Goal.GET_STRONGER).size(), rows.getAdapter().getItemCount());
        layout(rows);
        assertEquals(app.getString(R.string.getStronger), text(row(rows, 0), ViewIds.sectionTitle));
        click(row(rows, 1));
        assertEquals(stored.get(Goal.GET_STRONGER).get(0).getClassId(),
                ((FitnessClass) nextStarted(grouped, ClassDetailsActivity.class).getParcelableExtra("EXTRA_CLASS")).getClassId());

        // With no goals stored, the screen offers the questionnaire in a dialog; accepting opens
        // it and finishes the grouped list.
        prefs.setIds(Collections.<Integer>emptyList());
        GroupedClassListActivity noGoals = Robolectric.buildActivity(GroupedClassListActivity.class, intents.groupedClassListIntent()).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        nextStarted(noGoals, GoalsQuestionnaireActivity.class);
        assertTrue(noGoals.isFinishing());
    }

    @Test
    public void challengeInfoJoinsTheListWhoseClassesOpenWithoutSubscription() {
        TwentyOneDayChallengeInfoActivity info = Robolectric.buildActivity(TwentyOneDayChallengeInfoActivity.class,
                new AndroidChallengeIntents(app).createInfoIntent(true)).setup().get();
        View join = info.findViewById(ViewIds.joinButton);
        assertEquals(View.VISIBLE, join.getVisibility());
        click(join);
        // Joining opens the challenge list and closes the info screen.
        Intent listIntent = nextStarted(info, TwentyOneDayChallengeListActivity.class);
        assertTrue(info.isFinishing());

        TwentyOneDayChallengeListActivity list = Robolectric.buildActivity(TwentyOneDayChallengeListActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(ViewIds.challengeList);
        List<Integer> ids = ChallengeHolder.companion.getChallenge().getClassIds();
        // Waits for one row per class id in the challenge.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == ids.size());
        layout(rows);
        // The first challenge class shows unlocked for a user without a subscription.
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(ViewIds.lockedIcon).getVisibility());
        click(row(rows, 0));
        Intent details = nextStarted(list, ClassDetailsActivity.class);
        assertEquals((int) ids.get(0), ((FitnessClass) details.getParcelableExtra("EXTRA_CLASS")).getClassId());
        // The default true makes a missing extra fail: challenge classes open without requiring a
        // subscription.
        assertFalse(details.getBooleanExtra("EXTRA_REQUIRE_SUBSCRIPTION", true));

        // the info icon opens the info screen without the join button
        shadowOf(list).clickMenuItem(android.R.id.summary);
        // The android.R.id.summary menu item reopens the info screen, this time without the join
        // button; the default true makes a missing extra fail.
        assertFalse(nextStarted(list, TwentyOneDayChallengeInfoActivity.class).getBooleanExtra("EXTRA_SHOW_BUTTON", true));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void eachFilterSectionNarrowsAndResetRestoresEveryClass() {
        // Classes 101 to 110 under the FUSION category with an empty filter, so the label starts
        // by counting them all.
        List<FitnessClass> all = await(db.getClassesByIds(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108, 109, 110), true));
        ClassListFilter none = new ClassListFilter(new HashSet<>(), new HashSet<>(), new HashSet<>(), new HashSet<>(), new HashSet<>());
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intents.filterIntent(ClassCategory.FUSION, all, none)).setup().get();
        TextView label = filter.findViewById(ViewIds.classesLabel);
        String everything = all.size() + " classes";
        assertEquals(everything, label.getText().toString());

        // One option per section, in section order: no equipment, upper body, the range 0 to 15 *
        // 60 = 900, advanced, and the first class's instructor.
        String[] options = {
                app.getString(R.string.noEquipment),
                app.getString(ExerciseCategory.UPPER_BODY.getDisplayNameResId()),
                new DurationFilterRange(0, 15 * 60).toDisplayString(app),
                ExerciseLevel.ADVANCED.toDisplayString(app),
                all.get(0).getInstructor().toDisplayString(app)};
        // Each option alone must drop at least one class, and a second tap on it must restore the
        // full count.
        for (int section = 0; section < options.length; section++) {
            click(chip(filter, section, options[section]));
            int narrowed = count(label);
            assertTrue("section " + section, narrowed < all.size());
            // a second tap takes the option back out
            click(chip(filter, section, options[section]));
            assertEquals(everything, label.getText().toString());
        }

        // Two sections chosen at once still narrow the list, and reset clears both.
        click(chip(filter, 3, options[3]));
        click(chip(filter, 2, options[2]));
        assertTrue(count(label) < all.size());
        click(filter.findViewById(ViewIds.resetButton));
        assertEquals(everything, label.getText().toString());
        click(filter.findViewById(ViewIds.applyButton));
        // The applied filter comes back as EXTRA_FILTER and, after the reset, keeps every class.
        ClassListFilter applied = shadowOf(filter).getResultIntent().getParcelableExtra("EXTRA_FILTER");
        assertEquals(all.size(), applied.filterClasses(all).size());
    }

    @Test
    public void noEquipmentKeepsTreadmillClassesOutsideFusion() {
        List<FitnessClass> treadmill = await(db.getClassesByCategory(ClassCategory.TREADMILL, Collections.singletonList(ContentStatus.PUBLISHED.getCode())));
        // The no-equipment option is built from null.
        HashSet<EquipmentFilterOption> noEquipment = new HashSet<>(Collections.singleton(new EquipmentFilterOption(null)));
        ClassListFilter filter = new ClassListFilter(noEquipment, new HashSet<>(), new HashSet<>(), new HashSet<>(), new HashSet<>());
        assertFalse(treadmill.isEmpty());
        // Every treadmill class passes the no-equipment filter.
        assertEquals(treadmill.size(), filter.filterClasses(treadmill).size());
    }

    @Test
    public void classesAreLockedOnlyWithoutAnActiveSubscription() {
        List<FitnessClass> strength = await(db.getClassesByCategory(ClassCategory.STRENGTH, Collections.singletonList(ContentStatus.PUBLISHED.getCode())));
        ActivityController<ClassListActivity> controller = Robolectric.buildActivity(ClassListActivity.class,
                intents.classListIntent(new FilterOption.CategoryFilterOption(ClassCategory.STRENGTH), null)).setup();
        RecyclerView rows = controller.get().findViewById(ViewIds.classListRecyclerView);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 + strength.size());
        // Without a subscription, every strength row shows its lock.
        assertEquals(strength.size(), lockedRows(rows));

        // subscribed on another screen: back on the list, no class is locked
        controller.pause();
        // Pausing before and resuming after the change is like a subscription bought on another
        // screen; the list must re-check the status on resume.
        prefs.onProgress(SubscriptionStatus.ACTIVE_NO_TRIAL);
        controller.resume();
        idle();
        assertEquals(0, lockedRows(rows));
    }

    // ---------------------------------------------------------------- helpers

    private ClassListActivity openClassList(FilterOption source, int rowCount) {
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class, intents.classListIntent(source, null)).setup().get();
        RecyclerView rows = list.findViewById(ViewIds.classListRecyclerView);
        // Waits until the adapter holds exactly rowCount rows, so a partly loaded list never
        // passes; then lays it out.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == rowCount);
        layout(rows);
        return list;
    }

    /** The started activity's intent, checked to open the given screen. */
    private static Intent nextStarted(Activity from, Class<?> screen) {
        // Idles first, so that starts posted by the click have already happened.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The chip with this text in the filter screen's section. */
    private static View chip(FilterActivity filter, int section, String text) {
        RecyclerView sections = filter.findViewById(ViewIds.filterRecyclerView);
        // Lays the sections out so that each section's row, and the chip list inside it, exist
        // before the search.
        layout(sections);
        RecyclerView options = row(sections, section).findViewById(ViewIds.filterSectionRecyclerView);
        // Only attached children are searched, so the chip must be laid out within its section's
        // own list.
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = options.getChildAt(i).findViewById(ViewIds.filterOption);
            if (text.equals(option.getText().toString())) return option;
        }
        throw new AssertionError("no chip " + text + " in section " + section);
    }

    private int count(TextView label) {
        String text = label.getText().toString();
        // The singular string counts as 1; otherwise the number before the first space is used,
        // for example 7 classes gives 7.
        return text.equals(app.getString(R.string.oneClass)) ? 1 : Integer.parseInt(text.substring(0, text.indexOf(' ')));
    }

    private static int lockedRows(RecyclerView rows) {
        layout(rows);
        int locked = 0;
        // Starts at 1 because row 0 is the description header, which has no lock.
        for (int i = 1; i < rows.getAdapter().getItemCount(); i++) {
            if (row(rows, i).findViewById(ViewIds.lockedIcon).getVisibility() == View.VISIBLE) locked++;
        }
        return locked;
    }

    private static int countOfType(RecyclerView list, int type) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int n = 0;
        // A missing adapter counts as zero rows, so this can run inside idleUntil before the
        // screen sets one.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) if (adapter.getItemViewType(i) == type) n++;
        return n;
    }

    private static int firstOfType(RecyclerView list, int type) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == type) return i;
        throw new AssertionError("no row of type " + type);
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Only laid-out positions have holders, so a null holder means the list was not laid out
        // tall enough.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here; the idle then runs what the click posted.
        assertTrue(view.performClick());
        idle();
    }

    /** Lays the list out tall enough for every row, as a long screen would. */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }
}
