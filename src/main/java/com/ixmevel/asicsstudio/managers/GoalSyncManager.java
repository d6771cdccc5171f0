/*
 * Keeps the fitness goal ids in step with the server. markClientUpdated stamps the time of a local
 * change, and syncIfNeeded compares it with the last server time. When the local time is later, it
 * posts both times and the ids from the SyncStore. On the main thread it then saves the server's
 * time as both timestamps and replaces the stored ids with the server's list. One
 * SharedPreferences editor, made in the constructor, serves every timestamp write.
 */
package com.ixmevel.asicsstudio.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixmevel.asicsstudio.LazyValue;
import com.ixmevel.asicsstudio.network.ApiRepository;
import com.ixmevel.asicsstudio.network.RetrofitWebClient;
import com.ixmevel.asicsstudio.network.WebClientUserSettingsResponse;
import com.ixmevel.asicsstudio.util.ErrorLogger;
import com.ixmevel.asicsstudio.util.ErrorType;
import com.ixmevel.asicsstudio.util.Loggers;

import java.util.ArrayList;
import java.util.Date;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

/**
 * Sends the chosen goal ids to the server only when local changes are newer than the last server update;
 * both timestamps are kept in default SharedPreferences as epoch milliseconds.
 */
public final class GoalSyncManager implements SyncScheduler {
	public static final Companion Companion = new Companion();

	/** For Kotlin callers, which can't reach the Companion field past the nested class of that name. */
	public static GoalSyncManager getInstance(Context context) {
		return Companion.getInstance(context);
	}

	/**
	 * Preference keys for the two timestamps.
	 */
	private final String serverKey = "syncLastUpdatedOnServer";
	private final String clientKey = "syncLastUpdatedOnClient";

	private GoalSyncManager(Context context) {
		this.context = context;
		this.apiService = RetrofitWebClient.Companion.getInstance(context);
		this.syncStore = UserPreferences.Companion.getInstance(context);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A single Editor is kept and reused for every timestamp write.
		this.editor = this.prefs.edit();
		this.log = Loggers.lazyLogger(this);
	}

	private final boolean isClientNewer() {
		// Strictly later only: both default to 0 when unset, so a fresh install is not synced
		// until markClientUpdated runs. Example: client 5000 and server 4000 gives true; 4000 and
		// 4000 gives false.
		return this.getClientTimestamp().compareTo(this.getServerTimestamp()) > 0;
	}

	private final Date getServerTimestamp() {
		// A missing key reads as 0, i.e. the epoch.
		return new Date(this.prefs.getLong(this.serverKey, 0L));
	}

	private final Date getClientTimestamp() {
		return new Date(this.prefs.getLong(this.clientKey, 0L));
	}

	private final void setLastUpdatedOnClient(Date date) {
		if (date != null) {
			// commit writes synchronously; a null date removes the key, so the getter then reads
			// 0.
			this.editor.putLong(this.clientKey, date.getTime()).commit();
		} else {
			this.editor.remove(this.clientKey).commit();
		}

	}

	private final void setLastUpdatedOnServer(Date date) {
		if (date != null) {
			this.editor.putLong(this.serverKey, date.getTime()).commit();
		} else {
			this.editor.remove(this.serverKey).commit();
		}

	}

	/**
	 * Sends both timestamps (in seconds) with the stored ids and applies the server's answer.
	 */
	private final void syncWithServer() {
		// Kept so the response handler can tell whether markClientUpdated ran while the request
		// was out.
		final Date sentClientTimestamp = this.getClientTimestamp();
		// Milliseconds become fractional seconds, e.g. 1500 ms is sent as 1.5.
		this.apiService.syncFitnessGoals((double) sentClientTimestamp.getTime() / 1000.0D, (double) this.getServerTimestamp().getTime() / 1000.0D, this.syncStore.getIds())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<WebClientUserSettingsResponse>() {
			@Override
			public final void accept(WebClientUserSettingsResponse response) {
				if (!getClientTimestamp().equals(sentClientTimestamp)) {
					// Marked updated while the request was out: the answer is older than the local
					// change, so it is not applied and the next syncIfNeeded sends the change.
					return;
				}
				if (response.getError() == null) {
					if (response.getLastUpdated() != null) {
						// The server sends seconds, which are turned back into milliseconds, e.g.
						// 12.3456 becomes 12345; the cast drops anything below a millisecond.
						setLastUpdatedOnServer(new Date((long) (response.getLastUpdated().doubleValue() * 1000)));
						// Setting the client time equal to the server time makes isClientNewer
						// false until the next markClientUpdated.
						setLastUpdatedOnClient(getServerTimestamp());
					}

					if (response.getFitnessGoals() != null) {
						Iterable<? extends Number> fitnessGoals = response.getFitnessGoals();
						// The initial capacity is the list size when it is a Collection, and 10
						// otherwise.
						ArrayList<Integer> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fitnessGoals, 10));
						for (Number number : fitnessGoals) {
							// Works for any Number type; the cast drops a fractional part, so 2.7
							// becomes 2.
							ids.add((int) number.doubleValue());
						}
						// The server list replaces the stored ids; a null list leaves them
						// untouched.
						syncStore.setIds(ids);
					}

				} else {
					// Timestamps are left alone on a server error, so the client stays newer and
					// the next syncIfNeeded sends again.
					getLog().logError(getContext(), ErrorType.JSONFAILURE, GoalSyncManager.this, response.getError());
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public final void accept(Throwable it) {
				// Only the localized message is carried into the logged Error; the timestamps are
				// unchanged, so the sync is retried later.
				getLog().logError(getContext(), ErrorType.REQUESTFAILURE, GoalSyncManager.this, new Error(it.getLocalizedMessage()));
			}
		});
	}

	@Override
	public void syncIfNeeded() {
		// Runs on the caller's thread; the request itself goes out on the io scheduler.
		if (isClientNewer()) {
			syncWithServer();
		}

	}

	@Override
	public void markClientUpdated() {
		// Stamps the current device time, which makes the next syncIfNeeded send the ids unless
		// the server time is later.
		setLastUpdatedOnClient(new Date());
	}

	public final Context getContext() {
		return context;
	}

	private final ApiRepository apiService;
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;
	private final Lazy<ErrorLogger> log;
	private final Context context;
	private final SyncStore syncStore;

	private final ErrorLogger getLog() {
		return log.getValue();
	}

	/**
	 * Builds GoalSyncManager instances from a Context through ContextFactory; the static
	 * getInstance calls the getInstance inherited from LazyValue.
	 */
	public static final class Companion extends LazyValue<GoalSyncManager, Context> {
		private Companion() {
			super(ContextFactory.INSTANCE);
		}

		/**
		 * Kotlin function reference to the constructor, with arity 1 and a name and signature for
		 * Kotlin reflection; invoke casts its argument to Context.
		 */
		static final class ContextFactory extends FunctionReference implements Function1 {
			public static final ContextFactory INSTANCE;

			ContextFactory() {
				super(1);
			}

			@Override
			public final GoalSyncManager invoke(Object context) {
				return new GoalSyncManager((Context) context);
			}

			@Override
			public final String getName() {
				return "<init>";
			}

			@Override
			public final KDeclarationContainer getOwner() {
				return Reflection.getOrCreateKotlinClass(GoalSyncManager.class);
			}

			@Override
			public final String getSignature() {
				return "<init>(Landroid/content/Context;)V";
			}

			static {
				INSTANCE = new ContextFactory();
			}
		}
	}
}
