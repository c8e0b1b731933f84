package app.device;

import app.api.CacheTask;

/**
 * After caching finishes, rebuilds the resource list so each file is counted again.
 */
public class SurveyCallback implements CacheTask.Callback {

	public final Survey owner;

	public SurveyCallback(Survey survey) {
		this.owner = survey;
	}

	@Override
	public void onDone() {
		owner.buildCacheList();
	}
}
