package app.hidden.grid.listener;

/**
 * Marker interface with no members.
 */
public interface ItemSelectable {
}
