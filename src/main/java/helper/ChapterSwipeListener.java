/*
 * Feeds every touch event on a view through a GestureDetector and turns flings into four callbacks
 * that subclasses override; all are empty by default. onTouch always returns false, so the view
 * still handles each event itself.
 */
package helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

// Horizontal flings cancel the view's own touch (no click after a swipe); vertical ones leave it scrolling.
public abstract class ChapterSwipeListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector detector;

    public ChapterSwipeListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger axis decides the direction, so a fling with dx -150 and dy 40 counts
                // as a left swipe.
                if (Math.abs(dx) > Math.abs(dy)) {
                    // A horizontal fling shorter than 100 px or slower than 100 px/s is ignored;
                    // for example, dx 80 returns false at any speed.
                    if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                        return false;
                    }
                    if (dx < 0) {
                        onSwipeLeft();
                    } else {
                        onSwipeRight();
                    }
                    return true;
                }
                if (Math.abs(dy) >= SWIPE_DISTANCE && Math.abs(velocityY) >= SWIPE_VELOCITY) {
                    if (dy < 0) {
                        onSwipeUp();
                    } else {
                        onSwipeDown();
                    }
                }
                // Vertical flings return false even when handled, so onTouch never cancels them.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector.onTouchEvent(event)) {
            // The event is changed in place before the view's own handler sees it, which turns the
            // gesture's final event into a cancel.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return false;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
