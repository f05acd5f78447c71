/*
 * Custom vertical picker that draws adapter items around a center row and turns touch gestures
 * into item changes. Drags go through GestureDetector into doScroll, which adds to a pixel offset
 * and moves currentItem each time the offset passes a whole row. Flings drive a Scroller, whose
 * positions computeScroll feeds to doScroll. When motion stops, justify animates the rest of the
 * offset so an item sits exactly in the center. setCurrentItem is the only place that changes the
 * current item and notifies change listeners. startScrolling and finishScrolling bracket each
 * gesture for scroll listeners.
 */
package com.zalnotix.shanglian.timePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示WheelAdapter的各项，上下拖动或快速滑动选择，中间一行为当前项。
 * 当前项改变时通知OnWheelChangedListener，开始/结束滚动时通知OnWheelScrollListener。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;// 可见的行数
	private static final int TEXT_SIZE = 18;// sp
	private static final int JUSTIFY_DURATION = 300;// 归位动画时长(毫秒)

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;

	private int itemHeight;
	// 当前项相对中间一行的偏移(像素)，向下为正
	private int scrollingOffset;
	private boolean scrolling;// 正在滚动(拖动、惯性或归位)
	private boolean touching;// 手指在控件上
	private boolean justifying;// 正在归位
	private int lastScrollY;

	private Paint textPaint;
	private Paint linePaint;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				TEXT_SIZE, getResources().getDisplayMetrics()));
		linePaint = new Paint();
		linePaint.setColor(0xffcccccc);
		// Each row is twice the text size tall, and the preferred height is five such rows.
		itemHeight = (int) (textPaint.getTextSize() * 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 项数变少时(如换月份后天数变少)当前项不超出末项
		if (adapter != null && adapter.getItemsCount() > 0
				&& currentItem >= adapter.getItemsCount()) {
			// For example, index 30 (the 31st) with a new 30-item adapter moves to index 29 and
			// notifies listeners.
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 循环滚动：末项之后接首项
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Wraps negatives as well; with 12 items, -1 becomes 11 and 13 becomes 1.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// The offset resets even when the index is unchanged, so setting an item from outside
		// snaps the wheel onto its row.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
		// Width is the widest label in digit widths plus two, or six digits when there is no
		// usable length. For example, a length of 5 gives 7 times the width of "0".
		int width = (int) (textPaint.measureText("0") * (maxLength > 0 ? maxLength + 2 : 6));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		// 中间选中行的上下分隔线
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// ascent is negative, so this moves the baseline to center the text vertically on y.
		float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
		// Draws one extra row above and one below the visible five (i from -3 to 3), so rows
		// sliding in during a scroll are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			int y = centerY + i * itemHeight + scrollingOffset;
			// Only the row within half a row of the center gets the dark color.
			textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? 0xff333333 : 0xffaaaaaa);
			canvas.drawText(text, getWidth() / 2f, y + textOffset, textPaint);
		}
	}

	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			// Returning true consumes the event even when the wheel is empty, so the parent never
			// receives it.
			return true;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			// 没有惯性滚动时直接归位
			if (scroller.isFinished()) {
				justify();
			}
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			touching = true;
			// A new touch cancels any fling or snap in progress, so the finger takes over at the
			// current offset.
			justifying = false;
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// Negated so that moving the finger down d pixels adds d to scrollingOffset, whose
			// downward direction is positive.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int count = adapter.getItemsCount();
			// Turns the position into a scroll value where row n sits at n*itemHeight. The fling
			// runs at half the finger speed and is bounded to the first and last rows. When
			// cyclic, the bounds are plus and minus Integer.MAX_VALUE / 2.
			lastScrollY = currentItem * itemHeight - scrollingOffset;
			int maxY = cyclic ? Integer.MAX_VALUE / 2 : (count - 1) * itemHeight;
			int minY = cyclic ? -maxY : 0;
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
			startScrolling();
			invalidate();
			return true;
		}
	};

	/**
	 * 推动惯性滚动与归位动画
	 */
	@Override
	public void computeScroll() {
		// Nothing advances while a finger is down, because onScroll moves the wheel then.
		if (!scrolling || touching) {
			return;
		}
		// While the Scroller runs, its position grows toward later items while scrollingOffset
		// grows toward earlier ones, so the step passed is last minus current. When it stops, a
		// finished snap ends the gesture and a finished fling starts a snap.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = lastScrollY - y;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			invalidate();
		} else if (justifying) {
			finishScrolling();
		} else {
			justify();
		}
	}

	/**
	 * 滚动delta像素，越过一行时改变当前项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		// Integer division truncates toward zero, so count is the number of whole rows passed. For
		// example, with itemHeight 40, an offset of 95 gives count 2, moves item 5 to item 3 and
		// leaves 15.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (!cyclic) {
			// Without wrapping, the move is cut at the ends and count shrinks to the rows actually
			// moved. The excess stays in the offset and is clamped below.
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemsCount) {
				count = currentItem - itemsCount + 1;
				pos = itemsCount - 1;
			}
		}
		// Saved because setCurrentItem zeroes scrollingOffset.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		// What remains is the offset within the new row.
		scrollingOffset = offset - count * itemHeight;
		if (!cyclic) {
			// 首尾项不能被拖离中间一行超过一行高
			scrollingOffset = Math.max(-itemHeight, Math.min(itemHeight, scrollingOffset));
		}
		invalidate();
	}

	/**
	 * 滚到最近的一项，使其停在中间一行
	 */
	private void justify() {
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		int offset = scrollingOffset;
		// More than half a row away means the neighbouring item is nearer, so it becomes the
		// target unless a non-cyclic end blocks it. The Scroller runs from 0 to offset and
		// computeScroll applies the negation. For example, with itemHeight 40, an offset of 10
		// scrolls back to the current item. An offset of 30 becomes -10, which adds 10 to reach
		// exactly the previous row.
		if (Math.abs(offset) > itemHeight / 2) {
			boolean canMove = cyclic || (offset > 0 ? currentItem > 0
					: currentItem < adapter.getItemsCount() - 1);
			if (canMove) {
				offset += offset > 0 ? -itemHeight : itemHeight;
			}
		}
		// Matches the Scroller's start of 0, so the first delta in computeScroll is measured from
		// there.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, offset, JUSTIFY_DURATION);
		startScrolling();
		invalidate();
	}

	private void startScrolling() {
		// The guard fires the started event once per gesture, even though onScroll calls this on
		// every move.
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
