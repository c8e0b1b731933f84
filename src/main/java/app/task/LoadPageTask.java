/*
 * Loads the resolved page content into the view's web view, then installs a chrome client that
 * mirrors load progress onto the progress bar. While loading, the bar is tinted progressTintColor
 * over progressBackgroundColor; at 100 both tint lists switch to progressBackgroundColor, so the
 * filled part blends into its track. Any exception, an unparsable color included, is swallowed.
 */
package app.task;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class LoadPageTask implements Runnable {

	public final SurveyView.Host owner;
	public final String content;

	public LoadPageTask(SurveyView.Host owner, String content) {
		this.owner = owner;
		this.content = content;
	}

	@Override
	public void run() {
		try {
			owner.view.webView.loadPage(owner.view.resolvePage(content));

			owner.view.webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (owner.view.progressBar != null) {
						owner.view.progressBar.setProgress(newProgress);
						if (newProgress == 100) {
							// Once the view has no survey the coloring is skipped, but the
							// progress value above is still set.
							if (owner.view.survey == null) {
								return;
							}
							try {
								int color = Color.parseColor(owner.view.survey.progressBackgroundColor);
								owner.view.progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
								owner.view.progressBar.setProgressTintList(ColorStateList.valueOf(color));
							} catch (Exception e) {
							}
						} else {
							if (owner.view.survey == null) {
								return;
							}
							try {
								int tintColor = Color.parseColor(owner.view.survey.progressTintColor);
								int backgroundColor = Color.parseColor(owner.view.survey.progressBackgroundColor);
								owner.view.progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(backgroundColor));
								owner.view.progressBar.setProgressTintList(ColorStateList.valueOf(tintColor));
							} catch (Exception e) {
							}
						}
					}
				}
			});
		} catch (Exception ile) {
		}
	}
}
