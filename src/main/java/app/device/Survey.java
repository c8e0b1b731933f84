/*
 * Holds one survey's settings and display colors, and its constructor starts two background jobs:
 * loading the indicator or center image, and syncing the on-disk resource cache. The constructor
 * counts pending image downloads in loadingCount; a DownloadTask that decodes a network image
 * decrements it and calls the ready listener at zero, and with no downloads requested the listener
 * is called at once. Cache work goes through CacheCleanupTask: with clearCache the cleanup runs
 * first and SurveyCallback then calls buildCacheList, otherwise the list is built first and handed
 * to the cleanup task. createIndicatorDrawable later turns the loaded or bundled bitmap into a
 * drawable and reports half its size.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.survey.callback.RequestCounter;
import app.survey.callback.SurveyReadyListener;
import app.survey.theme.SurveyTheme;
import cleanup.CacheCleanupTask;
import app.survey.overlay.SurveyUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Survey {
	public String content;
	public boolean downloadImages;
	public boolean clearCache;
	/**
	 * Absolute path of the cache subfolder; stays null when there is no activity or the lookup
	 * throws, and then the constructor starts no cleanup task.
	 */
	public String cacheDir;
	public int widthPercentage;
	public int heightPercentage;
	public String surveyId;
	public String responseType;
	/**
	 * Set by DownloadTask for left-side themes; null until then.
	 */
	public Bitmap centerBitmap = null;
	/**
	 * Set by DownloadTask for every other theme.
	 */
	public Bitmap indicatorBitmap = null;
	public String indicatorImageLeft = "";
	public String indicatorImageRight = "";
	public String mobileData = "";
	/**
	 * JSON array of objects with cache_path, url_path and file_type keys, parsed by
	 * buildCacheList.
	 */
	public String resourceJson = "";
	/**
	 * Receives the request count and per-resource events from buildCacheList; may be null.
	 */
	public RequestCounter cacheListener = null;
	public SurveyTheme theme;
	public boolean dismissed;
	/**
	 * Counter of this survey's pending image downloads.
	 */
	public int loadingCount;
	public SurveyReadyListener listener = null;

	/**
	 * Held weakly so the survey does not keep the activity from being collected; read it through
	 * getActivity.
	 */
	public WeakReference<Activity> activityRef;
	public String backgroundColor;
	public boolean hidden;
	public SurveyInfo config;
	public String videoColor;
	public boolean initialized;
	public boolean closeOnTouch;

	public String errorHtml = "";
	public int intrusion;
	public String topBackgroundColor;
	public String topTextColor;
	public String logoPath;
	public String bottomBackgroundColor;
	public String bottomTextColor;
	public String progressBackgroundColor;
	public String progressTintColor;

	/**
	 * The shortSurvey, price and topSeparatorColor arguments are not stored; surveyInfo becomes
	 * config.
	 */
	public Survey(String surveyId, String responseType, int intrusion, String content, boolean download, String indicatorImageLeft, String indicatorImageRight, int widthPercentage, int heightPercentage, SurveyTheme theme, SurveyReadyListener listener, String mobileData, String surveyJson, RequestCounter cacheListener, Activity activity, String backgroundColor, boolean hidden, boolean shortSurvey, int price, String videoColor, boolean closeOnTouch, boolean clearCache, String topBackgroundColor, String topSeparatorColor, String topTextColor, String logoPath, String bottomBackgroundColor, String bottomTextColor, String progressBackgroundColor, String progressTintColor, SurveyInfo surveyInfo, String errorHtml) {
		this.surveyId = surveyId;
		this.intrusion = intrusion;
		this.responseType = responseType;
		this.content = content;
		this.downloadImages = download;
		this.indicatorImageLeft = indicatorImageLeft;
		this.indicatorImageRight = indicatorImageRight;
		this.widthPercentage = widthPercentage;
		this.heightPercentage = heightPercentage;
		this.mobileData = mobileData;
		resourceJson = surveyJson;
		activityRef = new WeakReference<Activity>(activity);
		this.hidden = hidden;
		this.config = surveyInfo;
		this.videoColor = videoColor;
		initialized = true;
		this.closeOnTouch = closeOnTouch;
		this.clearCache = clearCache;
		this.topBackgroundColor = topBackgroundColor;
		this.topTextColor = topTextColor;
		this.logoPath = logoPath;
		this.bottomBackgroundColor = bottomBackgroundColor;
		this.bottomTextColor = bottomTextColor;
		this.progressBackgroundColor = progressBackgroundColor;
		this.progressTintColor = progressTintColor;
		this.errorHtml = errorHtml;
		loadingCount = 0;
		this.theme = theme;
		this.listener = listener;
		this.cacheListener = cacheListener;
		dismissed = false;
		this.backgroundColor = backgroundColor;
		// cacheDir must be set here, before the download and cache steps below, which both read
		// it.
		if (getActivity() != null) {
			try {
				cacheDir = getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache";
			} catch (Exception e) {
			}
		}
		// Each branch starts at most one download, so loadingCount is 0 or 1 when the constructor
		// ends.
		if (downloadImages) {
			// Left-side themes download the center image from indicatorImageLeft; all others
			// download the indicator from indicatorImageRight.
			if (theme != SurveyTheme.BOTTOM_LEFT && theme != SurveyTheme.TOP_LEFT && theme != SurveyTheme.MIDDLE_LEFT) {
				// An empty URL starts no download and leaves loadingCount at 0.
				if (!indicatorImageRight.equalsIgnoreCase("")) {
					++loadingCount;
					DownloadTask downloader = new DownloadTask(indicatorImageRight, this, this.listener);
					downloader.execute();
				}
			} else if (!indicatorImageLeft.equalsIgnoreCase("")) {
				++loadingCount;
				DownloadTask downloader = new DownloadTask(indicatorImageLeft, this, this.listener);
				downloader.execute();
			}
		} else if (listener != null) {
			this.listener.onReady(this);
		}
		// With clearCache set, the cache task runs first and the list is built in its callback.
		if (clearCache) {
			// Without a cache directory no cleanup runs, so SurveyCallback never triggers
			// buildCacheList.
			if (this.cacheDir != null) {
				CacheCleanupTask cacheTask = new CacheCleanupTask(getActivity(), new SurveyCallback(this), null, true, cacheDir, true);
				cacheTask.execute();
			}
		} else {
			// The list is built now because the cleanup task receives it as an argument.
			ArrayList<String> result = buildCacheList();
			if (cacheDir != null) {
				CacheCleanupTask cacheTask = new CacheCleanupTask(getActivity(), new NoopSurveyCallback(this), result, false, cacheDir, false);
				cacheTask.execute();
			}
		}
	}


	/**
	 * Parses resourceJson and returns the absolute cache paths of its entries, or null when the
	 * JSON is blank, the activity is gone, the array is empty or parsing fails before the list
	 * exists. cacheListener first gets the entry count, then per entry onValue for a file not yet
	 * on disk (after its parent folders are created) or onRequestFinished for one already cached;
	 * checkDone ends every path except a missing activity.
	 */
	public ArrayList<String> buildCacheList() {
		if (resourceJson == null || resourceJson.trim().equalsIgnoreCase("")) {
			if (cacheListener != null) {
				cacheListener.checkDone();
			}
			return null;
		}
		if (getActivity() == null) {
			return null;
		}
		ArrayList<String> resources = null;
		JSONArray resourceArray;
		try {
			resourceArray = new JSONArray(resourceJson);
			if (cacheListener != null) {
				// Announces how many requests to expect before any per-entry event.
				cacheListener.onRequestsAdded(resourceArray.length());
			}
			if (resourceArray.length() > 0) {
				resources = new ArrayList<>();
				int i = 0;
				while (i < resourceArray.length()) {
					JSONObject data = resourceArray.getJSONObject(i);
					String name = data.getString("cache_path");
					String url = data.getString("url_path");
					int type = data.getInt("file_type");
					// Only a leading "./" is rewritten, so "./img/a.png" maps to cacheDir +
					// "/img/a.png".
					if (name.startsWith("./")) {
						name = name.replaceFirst("./", "/");
					}
					NamedValue item = new NamedValue(name, "", "", url, type);
					File file = new File(cacheDir + item.name);
					// Entries whose resolved path leaves cacheDir, such as "/../x", are skipped
					// without any listener call.
					if (!isInsideDir(new File(cacheDir), file)) {
						i += 1;
						continue;
					}
					if (!file.exists()) {
						File parent = file.getParentFile();
						if (parent != null) {
							if (!parent.exists()) {
								parent.mkdirs();
								parent.isDirectory();
							}
						}
						if (cacheListener != null) {
							cacheListener.onValue(item);
						}
					} else if (cacheListener != null) {
						cacheListener.onRequestFinished();
					}
					// Paths are deduplicated, so two entries naming the same file add one path
					// while both still reach the listener.
					if (!resources.contains(getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache" + item.name)) {
						resources.add(getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache" + item.name);
					}
					i += 1;
				}
				if (cacheListener != null) {
					cacheListener.checkDone();
				}
				return resources;
			}
		} catch (Exception e) {
			// Entries collected before the failure are still returned
			if (cacheListener != null) {
				cacheListener.onRequestsAdded(0);
			}
		}
		if (cacheListener != null) {
			cacheListener.checkDone();
		}
		return resources;
	}

	/**
	 * True only when file's canonical path lies strictly below base; appending the separator
	 * rejects base itself and siblings such as "cache2" for base "cache", canonicalization
	 * resolves ".." segments, and an IOException counts as outside.
	 */
	private static boolean isInsideDir(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes bitmap as a PNG to destination, creating missing parent folders first; on an
	 * IOException any partly written file is deleted and false is returned.
	 */
	public final boolean saveBitmap(Bitmap bitmap, String destination) {
		File file = new File(destination);
		try {
			File parent = file.getParentFile();
			if (parent != null) {
				if (!parent.exists()) {
					parent.mkdirs();
					parent.isDirectory();
				}
			}
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return true;
		} catch (IOException e) {
			try {
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception ex) {
			}
			return false;
		}
	}

	/**
	 * Null when no reference was set or the activity has been collected, so callers must check on
	 * every use.
	 */
	public final Activity getActivity() {
		if (activityRef != null) {
			return activityRef.get();
		}
		return null;
	}

	/**
	 * Fetches one image URL in the background, caches it in the indicator subfolder and stores it
	 * in centerBitmap or indicatorBitmap by theme. As an inner class it reads and writes the
	 * enclosing survey's fields directly, besides the owner it is given.
	 */
	public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

		public String url;
		public SurveyReadyListener listener = null;
		public Survey owner = null;
		public String cachePath;
		public String fileName;

		public DownloadTask(String url, Survey survey, SurveyReadyListener listener) {
			this.url = url;
			owner = survey;
			this.listener = listener;
			fileName = url;
			try {
				Uri uri = Uri.parse(url);
				fileName = uri.getLastPathSegment();
			} catch (Exception ex) {
			}
			try {
				if (getActivity() != null) {
					// Without a live activity, or for a name that leaves the indicator folder,
					// cachePath stays null and doInBackground loads nothing.
					cachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/pollfish_cache/pollfish_indicator/" + fileName;
					if (!isInsideDir(new File(cacheDir, "pollfish_indicator"), new File(cachePath))) {
						cachePath = null;
					}
				}
			} catch (Exception ex) {
			}
		}

		@Override
		public Boolean doInBackground(Void[] none) {
			HttpURLConnection conn = null;
			BufferedInputStream stream = null;
			InputStream is = null;
			Bitmap buf = null;
			Boolean result = false;
			// A null cachePath returns false with no bitmap set and no listener call.
			if (cachePath == null) {
				return result;
			}
			// Whether the cached file exists decides the path: missing means a network download,
			// present means decoding from disk.
			File file = new File(cachePath);
			if (!file.exists()) {
				// Drop older indicator images before downloading a new one
				if (file.getParentFile() != null) {
					if (file.getParentFile().exists()) {
						for (File child : file.getParentFile().listFiles()) {
							if (!child.isDirectory()) {
								if (child.exists()) {
									child.delete();
								}
							}
						}
					}
				}
				try {
					URL urlDest = new URL(url);
					conn = (HttpURLConnection) urlDest.openConnection();
					// Connecting and reading each time out after 8 seconds; the exception is
					// swallowed and false is returned.
					conn.setConnectTimeout(8000);
					conn.setReadTimeout(8000);
					// Asks the server to close the connection after the response.
					conn.setRequestProperty("Connection", "Close");
					conn.connect();
					is = conn.getInputStream();
					stream = new BufferedInputStream(is, 8192);
					try {
						// A decoding failure, out-of-memory included, leaves buf null, so nothing
						// is stored, saved or reported.
						buf = BitmapFactory.decodeStream(stream);
					} catch (OutOfMemoryError e) {
					} catch (Exception e) {
					}
					stream.close();
					is.close();
					if (buf != null) {
						synchronized ("") {
							loadingCount -= 1;
							if (theme == SurveyTheme.BOTTOM_LEFT || theme == SurveyTheme.TOP_LEFT || theme == SurveyTheme.MIDDLE_LEFT) {
								centerBitmap = buf;
							} else {
								indicatorBitmap = buf;
							}
							getActivity();
							try {
								// A failed save is ignored because the bitmap is already held in
								// memory.
								saveBitmap(buf, cachePath);
							} catch (Exception e) {
							}
							// With the single download the constructor starts, the decrement above
							// takes loadingCount from 1 to 0 and the listener fires here.
							if (loadingCount == 0) {
								if (listener != null) {
									listener.onReady(owner);
								}
							}
						}
					}
				} catch (Exception e) {
				}
				// Runs after both a successful download and a swallowed failure.
				if (conn != null) {
					conn.disconnect();
				}
			} else {
				// A previously cached file is decoded without a network call; the listener is
				// called and true returned without changing loadingCount, even if decoding threw.
				try {
					FileInputStream fstream = new FileInputStream(cachePath);
					buf = BitmapFactory.decodeStream(fstream);
					if (theme == SurveyTheme.BOTTOM_LEFT || theme == SurveyTheme.TOP_LEFT || theme == SurveyTheme.MIDDLE_LEFT) {
						centerBitmap = buf;
					} else {
						indicatorBitmap = buf;
					}
				} catch (Exception e) {
				}
				result = true;
				if (listener != null) {
					listener.onReady(owner);
				}
			}
			return result;
		}
	}

	/**
	 * Returns a drawable for the theme's image and writes half its width and height into
	 * original[0] and original[1], so original needs at least two slots; a 120x80 image writes 60
	 * and 40. With downloadImages it uses centerBitmap for left-side themes and indicatorBitmap
	 * otherwise; without it, it loads the bundled asset and returns null when responseType is
	 * null, the asset is missing or the checksum differs, leaving original untouched.
	 */
	public Drawable createIndicatorDrawable(Context context, SurveyTheme surveyTheme, int[] original) {

		Bitmap imgBitmap = null;
		if (downloadImages) {
			if (surveyTheme != SurveyTheme.BOTTOM_LEFT && surveyTheme != SurveyTheme.TOP_LEFT && surveyTheme != SurveyTheme.MIDDLE_LEFT) {
				imgBitmap = indicatorBitmap;
				original[0] = imgBitmap.getWidth() / 2;
				original[1] = imgBitmap.getHeight() / 2;
			} else {
				imgBitmap = centerBitmap;
				original[0] = centerBitmap.getWidth() / 2;
				original[1] = centerBitmap.getHeight() / 2;
			}
		} else {
			// The bundled image is only used while its checksum is unchanged
			Bitmap indicatorBitmap = null;
			if (surveyTheme != SurveyTheme.BOTTOM_LEFT && surveyTheme != SurveyTheme.TOP_LEFT && surveyTheme != SurveyTheme.MIDDLE_LEFT) {
				if (responseType != null) {
					Bitmap bitmap = loadAssetBitmap(context, "images/pollfish_indicator.png");
					if (bitmap != null) {
						try {
							if (SurveyUtils.checksum(bitmap, "pollfish_indicator") == 615103777) {
								indicatorBitmap = bitmap;
							} else {
								// A mismatch only logs a warning; the result is a null drawable.
								Log.w("Pollfish", "You should not change the images of the library");
							}
						} catch (Exception e) {
						}
					}
				}
				if (indicatorBitmap != null) {
					original[0] = indicatorBitmap.getWidth() / 2;
					original[1] = indicatorBitmap.getHeight() / 2;
				}
				return toDrawable(context, indicatorBitmap);
			}
			// Left-side themes load and check the same asset as the other themes.
			if (responseType != null) {
				Bitmap bitmap = loadAssetBitmap(context, "images/pollfish_indicator.png");
				if (bitmap != null) {
					try {
						if (SurveyUtils.checksum(bitmap, "pollfish_indicator") == 615103777) {
							indicatorBitmap = bitmap;
						} else {
							Log.w("Pollfish", "You should not change the images of the library");
						}
					} catch (Exception e) {
					}
				}
			}
			if (indicatorBitmap != null) {
				original[0] = indicatorBitmap.getWidth() / 2;
				original[1] = indicatorBitmap.getHeight() / 2;
			}
			return toDrawable(context, indicatorBitmap);
		}
		// Reached only when downloadImages is set.
		return toDrawable(context, imgBitmap);
	}

	/**
	 * Decodes a bitmap bundled in the app's assets; null when it is missing or unreadable.
	 */
	private static Bitmap loadAssetBitmap(Context context, String path) {
		// try-with-resources closes the asset stream on every path.
		try (InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Wraps the bitmap with the context's resources so it is sized for the screen density; a null
	 * bitmap gives null.
	 */
	private static Drawable toDrawable(Context context, Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}
}
