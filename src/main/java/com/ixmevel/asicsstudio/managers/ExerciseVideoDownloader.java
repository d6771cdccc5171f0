/*
 * Downloads exercise videos into an exerciseVideos folder under the app's external files
 * directory, and tells callers where each video lives. startDownload makes the folder, then
 * subscribes to the repository's stream of ExerciseVideo records on the io scheduler and handles
 * each one on the computation scheduler. For each video whose file is not yet on disk, it queues a
 * DownloadManager request that is hidden from the Downloads UI. The subscription field is shared
 * by startDownload and the error and completion handlers, which dispose and clear it so a later
 * call can start again. getVideoPath and the download destination use the same relative name from
 * buildVideoFileName, so a finished download is found by the existence check on the next run.
 */
package com.ixmevel.asicsstudio.managers;

import android.app.DownloadManager;
import android.content.Context;

import com.ixmevel.asicsstudio.LazyValue;
import com.ixmevel.asicsstudio.managers.database.ClassRepository;
import com.ixmevel.asicsstudio.model.Exercise;
import com.ixmevel.asicsstudio.model.ExerciseVideo;
import com.ixmevel.asicsstudio.util.ErrorLogger;
import com.ixmevel.asicsstudio.util.ErrorType;
import com.ixmevel.asicsstudio.util.Loggers;

import java.io.File;

import kotlin.Lazy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class ExerciseVideoDownloader implements VideoPathProvider {
	public static final Companion Companion = new Companion();

	private final Context context;

	private final void createVideoDirectory() {
		// getExternalFilesDir(null) returns null when shared storage is not available.
		File externalFilesDir = context.getExternalFilesDir(null);
		// Without external storage there is no directory to create
		String path = externalFilesDir != null ? externalFilesDir.getPath() + "/exerciseVideos" : null;

		if (path != null) {
			File directory = new File(path);
			if (!directory.exists()) {
				// mkdir creates only this last level; its parent is the external files directory
				// itself, which getExternalFilesDir has already made.
				directory.mkdir();
			}
		} else {
			Exception exception = new Exception("External exercise video directory not found.");
			// The failure is only logged; the method returns normally and startDownload carries
			// on.
			getLog().logError(context, ErrorType.FILEOPERATIONFAILURE, this, exception);
		}
	}

	/**
	 * Example: a video name of "squat" gives "/exerciseVideos/squat.mov". The leading slash lets
	 * the result be appended straight onto a directory path.
	 */
	private final String buildVideoFileName(Exercise exercise) {
		StringBuilder sb = new StringBuilder();
		sb.append("/exerciseVideos/");
		sb.append(exercise.getVideoName());
		sb.append(".mov");

		return sb.toString();
	}

    private ExerciseVideoDownloader(Context context) {
        this.context = context;

        database = ClassRepository.Companion.getInstance(context);

        log = Loggers.lazyLogger(this);
    }

    @Override
    public String getVideoPath(Exercise exercise) {
        File externalFilesDir = this.context.getExternalFilesDir(null);
        // String concatenation turns a null directory into the text "null", e.g.
        // "null/exerciseVideos/squat.mov", so this method never returns null.
        return (externalFilesDir != null ? externalFilesDir.getPath() : null) + this.buildVideoFileName(exercise);
    }

    /**
     * Enqueues a download for every exercise video that is not yet stored on the device.
     */
    public void startDownload() {
        // The folder is ensured before the guard, so every call tries to create it, even while a
        // run is active.
        this.createVideoDirectory();
        // Only one subscription at a time; further calls return here until it ends by error or
        // completion (which may come before the field below is set, so a finished one counts as ended).
        if(this.subscription != null && !this.subscription.isDisposed()) {
            return;
        }

        // Fetched once per run and captured by the per-video consumer below.
        DownloadManager downloadManager = context.getSystemService(DownloadManager.class);
        subscription = database.observeExerciseVideos()
				.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new io.reactivex.functions.Consumer<ExerciseVideo>() {
                    @Override
                    public final void accept(ExerciseVideo video) {
                        String filePath = getVideoPath(video.getExercise());
                        // An existing file means the video was already downloaded, so no request
                        // is made.
                        if(filePath == null || !((new File(filePath)).exists())) {
                            DownloadManager.Request request = new DownloadManager.Request(video.getVideoUrl());
                            request.setVisibleInDownloadsUi(false);
                            // Passing a null type puts the file at the external files directory
                            // plus the relative name, which is the same path getVideoPath builds.
                            request.setDestinationInExternalFilesDir(context, null, buildVideoFileName(video.getExercise()));
                            // The returned download id is not kept; the transfer runs in the
                            // system service, apart from this subscription.
                            downloadManager.enqueue(request);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        // Logged as a database failure because errors here come from the
                        // repository stream.
                        getLog().logError(context, ErrorType.DATABASEFAILURE, ExerciseVideoDownloader.this, it);
                        // Disposing and clearing the field lets the guard in startDownload allow a
                        // new run.
                        io.reactivex.disposables.Disposable current = subscription;
                        if (current != null) {
                            current.dispose();
                        }
                        subscription = null;
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        // Completion clears the field the same way, so a later startDownload
                        // starts a fresh pass over the stream.
                        io.reactivex.disposables.Disposable current = subscription;
                        if(current != null) {
                            current.dispose();
                        }
                        subscription = null;
                    }
                });
    }

    /**
     * The one instance, for Kotlin callers (they cannot reach the static Companion field past the nested class).
     */
    public static ExerciseVideoDownloader getInstance(Context context) {
        // Delegates to Companion, which builds the downloader through ContextFactory.
        return Companion.getInstance(context);
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Null before the first run and after a run ends by error or completion.
     */
    private io.reactivex.disposables.Disposable subscription;

    private final ClassRepository database;

	/**
	 * Lazily created ErrorLogger, read only through getLog.
	 */
	private final Lazy<ErrorLogger> log;

	private final ErrorLogger getLog() {
		return log.getValue();
	}

    /**
     * Builds ExerciseVideoDownloader instances from a Context through ContextFactory; the
     * getInstance it inherits from LazyValue is what the static getInstance calls.
     */
    public static final class Companion extends LazyValue<ExerciseVideoDownloader, Context> {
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
            public final ExerciseVideoDownloader invoke(Object context) {
                return new ExerciseVideoDownloader((Context) context);
            }

            @Override
            public final String getName() {
                return "<init>";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(ExerciseVideoDownloader.class);
            }

            @Override
            public final String getSignature() {
                return "<init>(Landroid/content/Context;)V";
            }

            static {
                INSTANCE = new ContextFactory();
            }
        }

        private Companion() {
            super(ContextFactory.INSTANCE);
        }
    }
}
