/*
 * Cache-cleanup callback that, once cleanup finishes, builds the owning survey's cache list by
 * calling buildCacheList.
 */
package app.device;

import cleanup.CacheCleanupTask;

public class SurveyCallback implements CacheCleanupTask.Callback {

	public final Survey owner;

	public SurveyCallback(Survey survey) {
		this.owner = survey;
	}

	@Override
	public void onFinished() {
		owner.buildCacheList();
	}
}
