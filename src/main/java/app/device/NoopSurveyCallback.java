/*
 * Cache-cleanup callback that ignores the survey it is given and does nothing when cleanup
 * finishes.
 */
package app.device;

import cleanup.CacheCleanupTask;

public class NoopSurveyCallback implements CacheCleanupTask.Callback {
	public NoopSurveyCallback(Survey survey) {
	}

	@Override
	public void onFinished() {
	}
}
