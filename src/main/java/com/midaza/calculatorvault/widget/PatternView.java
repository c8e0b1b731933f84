/*
 * Draws a square grid of cells and turns touches into a pattern of cells. On a touch, cellAt finds
 * a cell near enough the finger and addCell appends it, first adding any cells the straight line
 * from the last cell passes through. The listener gets a copy of the list at each step and when
 * the finger lifts. onDraw reads the same list together with displayMode and the stealth flags to
 * draw the joining lines, the trailing line to the finger and each cell's drawable.
 * clearPatternRunnable lets a caller schedule a delayed clear and cancel it again.
 */
package com.midaza.calculatorvault.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of cells (3x3 unless set otherwise) joined by a drawn line: the pattern lock of the app
 * lock. A pattern is told to the listener while it is drawn and when the finger lifts; as a
 * string each cell is one character, '1' for the top left cell, counting row by row.
 */
public class PatternView extends View {

    /**
     * Each list given to these callbacks is a copy, so changing it does not affect the grid.
     */
    public interface PatternListener {
        void onPatternStarted();

        void onPatternDetected(List<Cell> pattern);

        void onPatternCleared();

        void onPatternProgress(List<Cell> pattern);
    }

    /**
     * Value equality on row and column; pattern.contains and the drawing rely on it, because new
     * Cell objects are built for each check.
     */
    public static final class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 31 + column;
        }
    }

    /**
     * Drawing only tells Wrong apart from the other modes.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /** The cell drawables: plain, part of the pattern, part of a wrong pattern. */
    public int drawableId, drawableSelectedId, drawableErrorId;

    /**
     * One fixed instance, so removeCallbacks can cancel exactly the clear that was posted earlier.
     */
    public final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public int size = 3;
    public final ArrayList<Cell> pattern = new ArrayList<>();
    public DisplayMode displayMode = DisplayMode.Correct;
    /**
     * Stealth hides the line and the selected cells: the normal flag only once the finger has
     * lifted, the error flag while the mode is Wrong.
     */
    public boolean inStealthMode, inErrorStealthMode, tactileFeedback, patternInProgress;
    public PatternListener listener;
    public Drawable circle, circleSelected, circleError;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last touch point, the far end of the trailing line drawn while a pattern is in progress.
     */
    public float touchX, touchY;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setAlpha(160);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /** Loads the cell drawables named by the drawable ids. */
    public void refreshDrawables() {
        // An id of 0 leaves that drawable null; a null plain circle means that cell draws nothing.
        circle = drawableId != 0 ? getResources().getDrawable(drawableId) : null;
        circleSelected = drawableSelectedId != 0 ? getResources().getDrawable(drawableSelectedId) : null;
        circleError = drawableErrorId != 0 ? getResources().getDrawable(drawableErrorId) : null;
        invalidate();
    }

    public void setSize(int size) {
        // A new size moves every cell centre, so the old pattern is dropped.
        this.size = size;
        clearPattern();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setInStealthMode(boolean stealth) {
        inStealthMode = stealth;
        invalidate();
    }

    public void setInErrorStealthMode(boolean stealth) {
        inErrorStealthMode = stealth;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        patternInProgress = false;
        // Clearing also leaves the Wrong mode, so the grid is drawn normally again.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            // Row-major numbering from '1': on a 3x3 grid, row 1 column 2 gives '1' + 5 = '6'.
            // Larger grids run on past '9' into the characters that follow it.
            sb.append((char) ('1' + cell.row * size + cell.column));
        }
        return sb.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unbounded side takes the other side's size, and the view is then made square at the
        // smaller one.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    public float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) size;
    }

    public float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) size;
    }

    public float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    public float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The cell under the point, or null when the point is not near enough a cell's centre. */
    public Cell cellAt(float x, float y) {
        // The cast truncates toward zero, so points just outside the padding can map to row or
        // column 0. The distance check below still rejects them.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (row < 0 || column < 0 || row >= size || column >= size) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // A hit must fall within 40% of the smaller cell side from the centre, for example 40 px
        // in 100 px cells, so a line can pass near a cell's corner without taking it.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.4f;
        return dx * dx + dy * dy <= radius * radius ? new Cell(row, column) : null;
    }

    /** Adds the cell, and first the cells the line from the last one passes straight over. */
    public boolean addCell(Cell cell) {
        if (cell == null || pattern.contains(cell)) {
            return false;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // The gcd gives the number of equal grid steps along the move. From (0,0) to (2,2) it
            // is 2, which adds (1,1). From (0,0) to (0,2), gcd(0,2) = 2, which adds (0,1). From
            // (0,0) to (1,2) it is 1, which adds nothing.
            int steps = gcd(Math.abs(dRow), Math.abs(dColumn));
            for (int i = 1; i < steps; i++) {
                Cell between = new Cell(last.row + dRow / steps * i, last.column + dColumn / steps * i);
                // A cell already used is not added twice when the line crosses it again.
                if (!pattern.contains(between)) {
                    pattern.add(between);
                }
            }
        }
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        return true;
    }

    public static int gcd(int a, int b) {
        // Ends when b reaches 0, so gcd(a, 0) = a. The two distances are never both 0, because
        // addCell has already refused a repeat of the last cell.
        return b == 0 ? a : gcd(b, a % b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern, discarding anything left from the
                // previous one.
                clearPattern();
                if (addCell(cellAt(touchX, touchY))) {
                    patternInProgress = true;
                    if (listener != null) {
                        listener.onPatternStarted();
                        listener.onPatternProgress(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A touch that began between cells only starts the pattern when the first cell is
                // reached during the move.
                boolean started = !pattern.isEmpty();
                if (addCell(cellAt(touchX, touchY)) && listener != null) {
                    if (!started) {
                        patternInProgress = true;
                        listener.onPatternStarted();
                    }
                    listener.onPatternProgress(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The pattern stays in place for drawing until someone clears it, for example the
                // delayed clear after a wrong entry.
                patternInProgress = false;
                if (listener != null) {
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // An interrupted gesture drops the pattern and reports it as cleared.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean wrong = displayMode == DisplayMode.Wrong;
        // A wrong pattern follows the error stealth flag. Otherwise stealth hides the pattern only
        // after the finger lifts, so it is visible while being drawn.
        boolean hidden = wrong ? inErrorStealthMode : inStealthMode && !patternInProgress;
        if (!hidden && pattern.size() > 1) {
            // The line width is 10% of the smaller cell side. The colour is set on each draw,
            // white or red for a wrong pattern.
            linePaint.setStrokeWidth(Math.min(cellWidth(), cellHeight()) * 0.1f);
            linePaint.setColor(wrong ? Color.RED : Color.WHITE);
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1);
                Cell b = pattern.get(i);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
            }
        }
        // The trailing segment from the last cell to the finger is drawn only while the finger is
        // down.
        if (!hidden && patternInProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        // Each cell image is drawn 60% of the smaller cell side wide, centred on the cell; for
        // example 100 px cells give 60 px images.
        int half = (int) (Math.min(cellWidth(), cellHeight()) * 0.3f);
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                Drawable d = circle;
                if (!hidden && pattern.contains(new Cell(row, column))) {
                    // Selected cells fall back from the error image to the selected image to the
                    // plain circle, whichever is present.
                    d = wrong && circleError != null ? circleError : circleSelected != null ? circleSelected : circle;
                }
                if (d != null) {
                    int x = (int) centerX(column);
                    int y = (int) centerY(row);
                    d.setBounds(x - half, y - half, x + half, y + half);
                    d.draw(canvas);
                }
            }
        }
    }
}
