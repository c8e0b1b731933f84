/*
 * Empty interface used as the type of ElevationTouchCallback's stored callback.
 */
package app.itemtouch;

public interface ItemTouchMarker
{
}
