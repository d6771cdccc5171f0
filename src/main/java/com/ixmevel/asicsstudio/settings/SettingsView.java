/*
 * Screen operations the settings presenter calls: binding rows, navigating, showing dialogs and
 * progress, and filling the version label. SettingsActivity implements them.
 */
package com.ixmevel.asicsstudio.settings;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface SettingsView {
    /**
     * Returns the stream of tapped row ids for the newly bound list.
     */
    Observable<String> bindModels(List<SettingsAdapter.SettingsCellModel> models);

    void dismissAlert();

    /**
     * Met by the Activity's own getString, for loading resource text.
     */
    String getString(int resId);

    void openLanding();

    void openPlayStore();

    void openUrl(String url);

    void openWorkoutReminder();

    void showAlert(String title, String message, String okTitle, Function0<Unit> okAction, String cancelTitle, Function0<Unit> cancelAction);

    void showFeedbackDialog();

    void showProgress(boolean show);

    void showUserId(String userId);

    void showVersion(String version, String build);
}
