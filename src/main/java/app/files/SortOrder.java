/*
 * Sort key (name, size or date) paired with ascending or descending direction.
 */
package app.files;

public enum SortOrder {

	NAME_ASC,

	NAME_DESC,

	SIZE_ASC,

	SIZE_DESC,

	DATE_ASC,

	DATE_DESC,

}
