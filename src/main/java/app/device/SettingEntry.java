/*
 * Mutable pair of a string key and a nullable Boolean flag.
 */
package app.device;

public class SettingEntry {
	public String key;
	public Boolean flag;

	public SettingEntry(String key, Boolean flag) {
		this.key = key;
		this.flag = flag;
	}
}
