/*
 * Selects which entries to include: all, only files or only directories.
 */
package app.files;

public enum FileTypeFilter {

	ALL,

	FILES,

	DIRECTORIES,

}
