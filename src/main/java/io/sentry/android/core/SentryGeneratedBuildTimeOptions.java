/*
 * Supplies fixed tables for Sentry Android setup: which optional classes and integrations are
 * marked as present, and a manifest metadata entry listing instrumentations. Neither method checks
 * the classpath at runtime; both return constant values. Each call builds a new mutable HashMap,
 * so a caller can change its copy without affecting later calls.
 */
package io.sentry.android.core;

import java.util.HashMap;
import java.util.Map;

public final class SentryGeneratedBuildTimeOptions {

  private SentryGeneratedBuildTimeOptions() {}

  /** Returns a map of detected Sentry Android integration dependencies */
  public static final Map<String, Boolean> getClassAvailability() {
    final Map<String, Boolean> classAvailability = new HashMap<>();
    // True marks a class as available and false as absent; for example, the Timber entries are
    // false while the Compose entries are true.
    classAvailability.put("androidx.compose.ui.node.Owner", true);
    classAvailability.put("androidx.core.view.ScrollingView", true);
    classAvailability.put(
        "androidx.fragment.app.FragmentManager$FragmentLifecycleCallbacks", true);
    classAvailability.put("androidx.lifecycle.Lifecycle", true);
    classAvailability.put("io.sentry.android.distribution.DistributionIntegration", false);
    classAvailability.put("io.sentry.android.fragment.FragmentLifecycleIntegration", true);
    classAvailability.put("io.sentry.android.replay.ReplayIntegration", true);
    classAvailability.put("io.sentry.android.timber.SentryTimberIntegration", false);
    classAvailability.put("io.sentry.compose.gestures.ComposeGestureTargetLocator", true);
    classAvailability.put("io.sentry.compose.viewhierarchy.ComposeViewHierarchyExporter", true);
    classAvailability.put("timber.log.Timber", false);
    return classAvailability;
  }

  /** Returns a map of Sentry Android integration metadata */
  public static final Map<String, Object> getManifestMetadata() {
    final Map<String, Object> manifestMetadata = new HashMap<>();
    // A single key holds all four instrumentation names as one comma-separated string, not as a
    // list.
    manifestMetadata.put(
        "io.sentry.gradle-plugin-integrations",
        "AppStartInstrumentation,ComposeInstrumentation,LogcatInstrumentation,OkHttpInstrumentation");
    return manifestMetadata;
  }
}
