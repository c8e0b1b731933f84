/*
 * Runs a calculator that handles one operation at a time for a CalculatorActivity. Typed digits
 * build up in the input string. setOperator turns a typed number into the operand of the pending
 * operation, and evaluate applies the operator to accumulator and operand and writes both the
 * formula line and the result line. All methods share the fields accumulator, operand, operator,
 * lastKey and evaluated, and showResult stores each result back into accumulator so that
 * operations chain. Every view access casts the marker to CalculatorActivity, so the engine works
 * only with that activity.
 */
package app.calculator;

import com.midaza.calculatorvault.calculator.activities.CalculatorActivity;

import common.format.NumberFormatter;

public class CalculatorEngine{
    /**
     * Holds the operation name, one of "plus", "minus", "multiply", "divide", "modulo", "power" or
     * "root", or empty when none is pending; evaluate switches on it, so it must never be null.
     */
    public String operator;
    public String lastKey;
    public CalculatorMarker activity;
    public String input;
    public boolean evaluated;
    /**
     * accumulator is the left operand and also receives every shown result; operand is the right
     * operand, taken from the typed input.
     */
    public double accumulator, operand;
    public double inputValue;
    public boolean operatorPending;

    public CalculatorEngine(CalculatorMarker calculatorActivity)
    {
        activity = calculatorActivity;
        // reset empties input first, so both the result view and the formula view start blank.
        reset();
        ((CalculatorActivity) activity).resultView.setText(input);
        input = "";
        ((CalculatorActivity) activity).formulaView.setText("");
    }

    /**
     * Appends the given digit to display.
     *
     * @param digit the digit to append.
     */
    public void appendDigit(int digit)
    {
        String input = this.input;
        // Example: input "12" plus digit 3 gives "123", which normalizeInput returns unchanged
        // before it is shown and stored.
        input = input + digit;
        input = normalizeInput(input);
        showInput(input);
    }

    public void evaluate()
    {

        // The formula line is built only when evaluated is false, and that is false for every call
        // except the first one after a reset.
        if (!evaluated)
        {
            String left = NumberFormatter.formatNumber(accumulator);
            String right = NumberFormatter.formatNumber(operand);
            String operator = "";
            switch (this.operator)
            {
                case "plus":
                    operator = "+";
                    break;
                case "minus":
                    operator = "-";
                    break;
                case "multiply":
                    operator = "*";
                    break;
                case "divide":
                    operator = "/";
                    break;
                case "modulo":
                    operator = "%";
                    break;
                case "power":
                    operator = "^";
                    break;
                case "root":
                    operator = "\u221A";
                    break;
            }
            // Root is unary, so only the sign and the accumulator are shown; when no case matched,
            // operator stays empty and nothing is displayed.
            if (operator.equals("\u221A"))
            {
                left = operator + left;
                showExpression(left);
            } else if (!operator.isEmpty())
            {
                left = left + operator + right;
                showExpression(left);
            }

        }



        double result = 0.0;
        double power;
        // Here operator is the field again, because the local symbol went out of scope with the
        // block above.
        switch (operator)
        {
            case "plus":
                result = accumulator + operand;
                showResult(result);
                break;
            case "minus":
                result = accumulator - operand;
                showResult(result);
                break;
            case "multiply":
                result = accumulator * operand;
                showResult(result);
                break;
            case "divide":
                // A zero divisor yields 0.0 instead of Infinity or NaN; for example 7 / 0 shows 0,
                // while 7 % 2 shows 1.
                result = operand != 0.0 ? accumulator / operand : 0.0;
                showResult(result);
                break;
            case "modulo":
                result = operand != 0.0 ? accumulator % operand : 0.0;
                showResult(result);
                break;
            case "power":
                power = Math.pow(accumulator, operand);
                // An overflowing or undefined power, such as 10^400 or (-8)^0.5, is shown as 0.0;
                // result is not assigned here, but showResult still updates accumulator.
                showResult(Double.isInfinite(power) || Double.isNaN(power) ? 0.0 : power);

                break;
            case "root":
                // A negative accumulator makes Math.sqrt return NaN, which is passed on to
                // showResult unchanged.
                result = Math.sqrt(accumulator);
                showResult(result);
                break;

        }
        evaluated = false;
    }

    public final String normalizeInput(String input)
    {
        // Input that contains a decimal point is returned as typed, so trailing zeros such as
        // "1.50" survive.
        if (input.contains("."))
        {

            return input;
        }

        // Only the exact string "0" goes through parse and format; longer strings such as "05" are
        // returned unchanged.
        if (input.equals("0"))
        {
            input = NumberFormatter.formatNumber(NumberFormatter.parseNumber(input));
        }

        return input;
    }

    /**
     * Clears all operand and key state; evaluated is set to true so that the next evaluate skips
     * the formula line.
     */
    public final void reset()
    {
        accumulator = 0.0;
        operand = 0.0;
        operatorPending = false;
        lastKey = "";
        operator = "";
        input = "";
        evaluated = true;
    }

    public double getInputValue()
    {
        return NumberFormatter.parseNumber(input);
    }

    public void setOperator(String operator)
    {
        // After a digit, the typed number becomes the operand and the pending operation runs.
        // showResult then replaces input with the formatted result, which is parsed back into
        // accumulator. Example: accumulator 5, operator "plus", input "3" gives operand 3, shows
        // 8, and leaves accumulator 8. With no operator pending, evaluate changes nothing and the
        // typed value becomes the accumulator.
        if (lastKey.equals("digit"))
        {
            operand = getInputValue();
            evaluate();
            accumulator = getInputValue();
        }

        operatorPending = true;
        lastKey = operator;
        this.operator = operator;
        // Root needs no second operand, so it is computed at once from the accumulator; for
        // example, accumulator 9 shows 3.
        if (operator.equals("root"))
        {
            evaluate();
        }
    }

    public final void showExpression(String message)
    {
        ((CalculatorActivity) activity).formulaView.setText(message);
    }

    public void showInput(String message)
    {
        ((CalculatorActivity) activity).resultView.setText(message);
        // Keeping input in step with the display lets later digits append to a shown result and
        // lets getInputValue read it.
        input = message;
    }

    public final void showResult(double value)
    {
        showInput(NumberFormatter.formatNumber(value));
        // Storing the value lets the next operation chain from this result.
        accumulator = value;
    }
}
