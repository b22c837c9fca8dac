/*
 * Tracks the chosen cells both as an ordered list, which the listener receives, and as a 3x3
 * boolean grid, which lets each cell be chosen only once per pattern. Touch events drive this
 * state: down clears it and starts a pattern, move adds cells, up ends the pattern and reports it,
 * and cancel clears it. onDraw reads the same state and colours the line and the chosen dots with
 * ThemeStore's accent colour; stealth mode hides both. The view keeps itself square so three equal
 * cells fit its width.
 */
package com.torlevio.applock.locksystem.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.torlevio.applock.engine.theme.ThemeStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. Dragging over the dots chooses them in order and draws a line through them;
 * lifting the finger hands the pattern to the listener.
 */
public class LockPatternView extends View {

    /**
     * addCellAt creates row and column values from 0 to 2; PatternUtils turns them into '1' to
     * '9'.
     */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * The cell lists passed to these methods are copies, so later touches don't change a list the
     * listener keeps.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * pattern and chosen are always changed together, in addCellAt and clearPattern, and must stay
     * in step.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] chosen = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener onPatternListener;
    /**
     * Hides only the line and the dot highlight; touches are still recorded and reported.
     */
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    /**
     * True from ACTION_DOWN until ACTION_UP or a clear; move and up events are ignored while it is
     * false.
     */
    private boolean patternInProgress;
    /**
     * The last touch point, used to draw the trailing line from the last chosen cell to the
     * finger.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Every cell can be chosen again and any drag in progress ends. The listener is not told here;
     * only ACTION_CANCEL calls onPatternCleared.
     */
    public void clearPattern() {
        pattern.clear();
        chosen[0] = new boolean[3];
        chosen[1] = new boolean[3];
        chosen[2] = new boolean[3];
        patternInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the smaller side so the grid is square: 1080 x 1500 is measured as 1080 x 1080. If
        // one side is 0, the larger side is used so the view does not collapse.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not consume touches, so they pass to its parent.
        if (!isEnabled()) {
            return false;
        }
        // Recorded before the switch, so the trailing line in onDraw follows every event.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts a fresh pattern and drops any cells the owner left
                // uncleared.
                clearPattern();
                patternInProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that come after an up or a cancel, with no new down, are ignored.
                if (patternInProgress) {
                    addCellAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (patternInProgress) {
                    patternInProgress = false;
                    // A drag that reached no dot's centre circle reports nothing, so the listener
                    // never gets an empty pattern.
                    if (!pattern.isEmpty() && onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                break;
        }
        invalidate();
        // Consuming ACTION_DOWN is what makes the system deliver the later move and up events to
        // this view.
        return true;
    }

    /**
     * Chooses the dot under the finger, if there is one that isn't chosen yet.
     */
    private void addCellAt(float x, float y) {
        // Dividing the touch position by a third of the width picks the cell: on a 900 px view
        // with 300 px cells, x 450 and y 650 give column 1, row 2.
        float cellSize = getWidth() / 3f;
        int column = (int) (x / cellSize);
        int row = (int) (y / cellSize);
        // Also rejects touches past the view, such as x 950 giving column 3, and a view not yet
        // laid out, whose cellSize is 0. Truncation turns small negative positions into 0, but the
        // distance check below rejects those.
        if (cellSize <= 0 || row < 0 || row > 2 || column < 0 || column > 2 || chosen[row][column]) {
            return;
        }
        // The finger must be within 0.35 of a cell's width from the dot centre, 105 px on 300 px
        // cells, so sliding along the edge between cells chooses neither cell.
        if (Math.hypot(x - centerOf(column), y - centerOf(row)) > cellSize * 0.35f) {
            return;
        }
        chosen[row][column] = true;
        pattern.add(new Cell(row, column));
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    /**
     * Centre of a row or column index in pixels: on a 900 px width, indexes 0, 1 and 2 give 150,
     * 450 and 750. The same value serves both axes because the view is square.
     */
    private float centerOf(int index) {
        return getWidth() / 3f * (index + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellSize = getWidth() / 3f;
        // Read on every draw, so a theme change shows on the next redraw.
        int accent = ThemeStore.getAccentColor();
        if (!inStealthMode && !pattern.isEmpty()) {
            linePaint.setColor(accent);
            linePaint.setStrokeWidth(cellSize / 12f);
            Cell previous = null;
            for (Cell cell : pattern) {
                if (previous != null) {
                    // Joins each chosen cell to the one before it, in the order the cells were
                    // chosen.
                    canvas.drawLine(centerOf(previous.column), centerOf(previous.row),
                            centerOf(cell.column), centerOf(cell.row), linePaint);
                }
                previous = cell;
            }
            // previous is never null here: the pattern is not empty, so it holds the last chosen
            // cell.
            if (patternInProgress) {
                canvas.drawLine(centerOf(previous.column), centerOf(previous.row), touchX, touchY, linePaint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean marked = chosen[row][column] && !inStealthMode;
                dotPaint.setColor(marked ? accent : Color.LTGRAY);
                // Chosen dots are drawn larger, with a radius of a seventh of the cell instead of
                // a tenth; in stealth mode every dot is drawn grey at the plain size.
                canvas.drawCircle(centerOf(column), centerOf(row), cellSize / (marked ? 7f : 10f), dotPaint);
            }
        }
    }
}
