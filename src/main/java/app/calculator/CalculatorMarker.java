/*
 * Empty interface used as the type of the engine's activity, which is cast to CalculatorActivity.
 */
package app.calculator;

public interface CalculatorMarker
{
}
