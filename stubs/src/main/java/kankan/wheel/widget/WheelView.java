/* Stand-in for android-wheel's WheelView (old API, not served by a registry): a small picker that shows
 * the adapter's items around the current one, moves on a vertical drag or fling and tells its scroll
 * listeners when scrolling starts and finishes. */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	/** Pixels dragged past the current item, towards later items when positive. */
	private int offset;
	private boolean scrolling;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollBy((int) distanceY);
				return true;
			}

			// The fling moves the wheel at once, where android-wheel animates it with a scroller
			// and then settles on the nearest item.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Goes on for the distance a quarter second at the fling's speed covers.
				scrollBy((int) (-velocityY / 4));
				return true;
			}
		});
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/** An index outside the items is ignored. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		currentItem = index;
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	private void scrollBy(int dy) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
		offset += dy;
		int item = currentItem + Math.round((float) offset / itemHeight());
		item = Math.max(0, Math.min(adapter.getItemsCount() - 1, item));
		offset -= (item - currentItem) * itemHeight();
		currentItem = item;
		if (currentItem == 0 && offset < 0 || currentItem == adapter.getItemsCount() - 1 && offset > 0) {
			offset = 0;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Release snaps straight back to the current item and reports the end at once, where
		// android-wheel reports it only after its settling animation ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
			scrolling = false;
			offset = 0;
			invalidate();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, paint.measureText(adapter.getItem(i)));
		}
		int w = (int) width + itemHeight() + getPaddingLeft() + getPaddingRight();
		int h = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		int centerY = getHeight() / 2;
		// Only a flat band marks the centre, where android-wheel draws its own centre drawable and
		// shading at the top and bottom.
		paint.setColor(0xFFD6E4F0);
		canvas.drawRect(0, centerY - h / 2, getWidth(), centerY + h / 2, paint);
		if (adapter == null) {
			return;
		}
		float textShift = -(paint.descent() + paint.ascent()) / 2;
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2, centerY + i * h - offset + textShift, paint);
		}
	}
}
