/*
 * Reads deep link attribution data. readLaunchInfo takes a map of attribution values and returns a
 * Pair: the link value first, the first-launch flag second. The link value comes from the map
 * entry under appsFlyerKey or, failing that, from the same-named query parameter of the URL stored
 * under linkKey. The constructor fetches the user session from UserPreferences and sets up a
 * logger that is created on first use. Instances come from Companion, which builds them through
 * ContextFactory.
 */
package com.ixmevel.asicsstudio.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.ixmevel.asicsstudio.LazyValue;
import com.ixmevel.asicsstudio.util.ErrorLogger;
import com.ixmevel.asicsstudio.util.Loggers;

import java.util.Map;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class DeepLinkManager {
    public static final Companion Companion = new Companion();

    private final Context context;

    private DeepLinkManager(Context context) {
        this.context = context;

        // The UserPreferences instance is held through its UserSession interface.
        userSession = UserPreferences.Companion.getInstance(context);

        // Nothing is built here; the ErrorLogger is created on the first getLogger call.
        logger = Loggers.lazyLogger(this);

        // Keys looked up in the attribution map; appsFlyerKey is also the query parameter name
        // read by parseAppsFlyerId.
        firstLaunchKey = "is_first_launch";
        this.linkKey = "link";
        appsFlyerKey = "af_dp";
    }

    private final UserSession userSession;

    public String getPlatformName() {
        return "poponka";
    }

    public void onActivityCreated(Activity activity) {

    }

    public void onAppInit(String host, Application application) {

    }

    public void onLinkReceived(String host, Map<String, Object> params) {

    }

    public final Context getContext() {
        return context;
    }

    private final String firstLaunchKey;
    private final String linkKey;
    private final String appsFlyerKey;

    private final String parseAppsFlyerId(String link) {
        return Uri.parse(link).getQueryParameter(appsFlyerKey);
    }

    /**
     * Reads the deep link value and the first launch flag from the attribution data.
     * The value is taken from the appsFlyer key, or else from the query of the link.
     */
    private final Pair<String, Boolean> readLaunchInfo(Map<String, Object> data) {
        String link = null;
        Object firstLaunchValue = data.get(firstLaunchKey);
        // A missing entry or any non-Boolean value, even the string "true", counts as not a first
        // launch.
        Boolean firstLaunch = firstLaunchValue instanceof Boolean ? (Boolean) firstLaunchValue : null;
        if (firstLaunch == null) {
            firstLaunch = false;
        }
        boolean isFirstLaunch = firstLaunch.booleanValue();

        Object appsFlyerValue = data.get(appsFlyerKey);
        String deepLink = null;
        // Only a String counts here; any other type falls through to the link entry.
        if (appsFlyerValue instanceof String) {
            deepLink = (String) appsFlyerValue;
        }
        // The direct entry wins when both it and the link entry are present.
        if (deepLink != null) {
            return new Pair<>(deepLink, isFirstLaunch);
        }

        Object linkValue = data.get(linkKey);
        if (linkValue instanceof String) {
            link = (String) linkValue;
        }
        if (link != null) {
            // Reached only without a direct entry; a link lacking the parameter also ends in the
            // null result below.
            String parsed = parseAppsFlyerId(link);
            if (parsed != null) {
                return new Pair<>(parsed, isFirstLaunch);
            }
        }
        // A null first element means no link value was found, but the first-launch flag is still
        // returned.
        return new Pair<>(null, isFirstLaunch);
    }

    private final Lazy<ErrorLogger> logger;

    private final ErrorLogger getLogger() {
        return logger.getValue();
    }

    /**
     * Builds DeepLinkManager instances from a Context through ContextFactory; callers use the
     * getInstance it inherits from LazyValue.
     */
    public static final class Companion extends LazyValue<DeepLinkManager, Context> {
        private Companion() {
            super(ContextFactory.INSTANCE);
        }

        /**
         * Kotlin function reference to the constructor: super(1) sets arity 1, and getName and
         * getSignature describe the constructor for Kotlin reflection. invoke casts its argument
         * to Context, so any other type throws ClassCastException.
         */
        static final class ContextFactory extends FunctionReference implements Function1 {
            public static final ContextFactory INSTANCE;

            ContextFactory() {
                super(1);
            }

            @Override
            public final DeepLinkManager invoke(Object context) {
                return new DeepLinkManager((Context) context);
            }

            @Override
            public final String getName() {
                return "<init>";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(DeepLinkManager.class);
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
