package app.device;

import app.api.CacheTask;

/**
 * Cache callback that does nothing when caching finishes.
 */
public class NoopSurveyCallback implements CacheTask.Callback {
	public NoopSurveyCallback(Survey survey) {
	}

	@Override
	public void onDone() {
	}
}
