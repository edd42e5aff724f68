/*
 * Lets a list row be swiped left to uncover buttons the subclass supplies, and runs a button's
 * listener when it is tapped. The ItemTouchHelper drives swiping: onChildDraw paints the buttons
 * behind the moving row and limits how far it slides, and onSwiped records the row and builds the
 * buttons kept for hit testing. A touch listener on the list checks each finger lift against those
 * buttons' drawn areas, and any such lift, on a button or not, restores the row through
 * coverButtons.
 */
package com.dalnono.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping a row of a list to the left uncovers buttons under it (the screen makes them in
 * instantiateUnderlayButton); a tap on one runs its listener with the row's position. A tap
 * anywhere else, or a swipe of another row, covers them again.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    private static final int BUTTON_WIDTH_DP = 96;

    /**
     * Width of each button in pixels: 96 dp, so 288 px at a density of 3.
     */
    private final int buttonWidth;
    private RecyclerView recyclerView;
    /**
     * Adapter position of the row whose buttons are uncovered, or -1 for none; buttons holds that
     * row's buttons only.
     */
    private int swipedPosition = -1;
    private final List<UnderlayButton> buttons = new ArrayList<>();

    public SwipeHelper(Context context) {
        super(0, ItemTouchHelper.LEFT);
        buttonWidth = Utilities.dpToPx(context, BUTTON_WIDTH_DP);
    }

    /**
     * Adds the buttons shown under the row of viewHolder.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @SuppressLint("ClickableViewAccessibility")
    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
        // This replaces any touch listener the list had; while no row is swiped, every touch
        // passes through.
        recyclerView.setOnTouchListener((view, event) -> {
            if (swipedPosition < 0 || event.getAction() != MotionEvent.ACTION_UP) return false;
            for (UnderlayButton button : buttons) {
                if (button.area != null && button.area.contains(event.getX(), event.getY())) {
                    // The first button whose last drawn area holds the lift point wins, and its
                    // listener gets the swiped row's position.
                    button.listener.onClick(swipedPosition);
                    break;
                }
            }
            coverButtons();
            return true;
        });
    }

    private void coverButtons() {
        // The position is kept before the reset so the adapter can be asked to rebind that row,
        // which puts it back in place.
        int position = swipedPosition;
        swipedPosition = -1;
        buttons.clear();
        if (position >= 0 && recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping a different row first covers the buttons of the row swiped before.
        if (swipedPosition != viewHolder.getAdapterPosition()) coverButtons();
        swipedPosition = viewHolder.getAdapterPosition();
        // Clearing before asking the subclass keeps a single set of buttons when the same row is
        // swiped again.
        buttons.clear();
        instantiateUnderlayButton(viewHolder, buttons);
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A row counts as swiped once it is dragged past 30% of its width.
        return 0.3f;
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translation = dX;
        if (dX < 0) {
            List<UnderlayButton> shown = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, shown);
            // The row slides at most the buttons' total width: with two 288 px buttons, a dX of
            // -800 is held at -576.
            translation = Math.max(dX, -buttonWidth * shown.size());
            View row = viewHolder.itemView;
            float right = row.getRight();
            for (UnderlayButton button : shown) {
                // Buttons are laid from the row's right edge leftward, so the first one added is
                // the rightmost.
                RectF area = new RectF(right - buttonWidth, row.getTop(), right, row.getBottom());
                button.draw(canvas, area);
                right -= buttonWidth;
            }
            if (viewHolder.getAdapterPosition() == swipedPosition) {
                // Drawing sets only the fresh buttons' areas, so they are copied by index onto the
                // kept buttons; this needs instantiateUnderlayButton to give the same buttons in
                // the same order each time.
                for (int i = 0; i < buttons.size() && i < shown.size(); i++) buttons.get(i).area = shown.get(i).area;
            }
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, translation, dY, actionState, isCurrentlyActive);
    }

    /**
     * Runs with the position of the row whose button was tapped.
     */
    public interface UnderlayButtonClickListener {
        void onClick(int position);
    }

    /**
     * A button under a row: its text on a coloured background (imageResId is not drawn).
     */
    public static class UnderlayButton {
        private final String text;
        private final int color;
        private final UnderlayButtonClickListener listener;
        private RectF area;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }

        private void draw(Canvas canvas, RectF rect) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            canvas.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
            // The text is a quarter of the button's height, with its baseline a third of that
            // below the centre to roughly centre it vertically.
            paint.setTextSize(rect.height() / 4);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text == null ? "" : text, rect.centerX(), rect.centerY() + paint.getTextSize() / 3, paint);
            area = rect;
        }
    }
}
