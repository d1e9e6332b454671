/*
 * Turns a ListView into a drag-to-reorder list: a press far enough to the right of a row's dragger
 * view copies that row into a floating image in its own window, which follows the finger while
 * other rows resize to show where it would land. onInterceptTouchEvent starts the drag and records
 * the source row and scroll bounds. onTouchEvent moves the image, picks the drop row, scrolls near
 * the edges and ends the drag, and a fling detector can remove the row instead. startDrag and
 * stopDrag create and release the shared drag state, and the listeners hear of each move, the drop
 * and any removal.
 */
package org.obtebex.android.util.touch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import org.obtebex.android.R2;

/**
 * A ListView that maintains a "dragger" icon, which the user may use to
 * rearrange the list. To use this class, specify the ID for the dragger 
 * (<code>R.id.dragger</code>) with some subview of your list items.
 */
public class TouchInterceptor extends ListView
{

	/**
	 * Floating copy of the dragged row, added to the window manager; it is non-null only while a
	 * drag runs, and the touch handlers check it to tell whether one is running.
	 */
	private ImageView dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	/**
	 * Adapter position the dragged row would land on now; sourcePosition is the adapter position
	 * it started from.
	 */
	private int dragPosition;
	private int sourcePosition;
	private int height;
	/**
	 * Distance from the touched row's top to the finger; with rawOffsetY, which turns view y into
	 * screen y, it gives the screen y of the floating image's top.
	 */
	private int touchOffsetY;
	private int rawOffsetY;
	/**
	 * Touch y limits inside the list beyond which a drag scrolls the list; adjustBounds widens
	 * them back to the thirds of the list height.
	 */
	private int upperBound;
	private int lowerBound;
	private int touchSlop;
	private int normalHeight;
	private int expandedHeight;
	private Rect tempRect = new Rect();
	private Bitmap dragBitmap;
	private GestureDetector gestureDetector;
	private static final int FLING_VELOCITY_THRESHOLD = 1000;
	private DragListener dragListener;
	private DropListener dropListener;
	private RemoveListener removeListener;
	private static final int MODE_SORT = 0;
	private static final int MODE_REMOVE = 1;
	/**
	 * Sort mode: rows are dragged to reorder them, and with a remove listener a fast fling to the
	 * right removes the dragged row.
	 */
	private int mode = MODE_SORT;
	
	public TouchInterceptor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		this.touchSlop = config.getScaledTouchSlop();
		Resources resources = getResources();
		this.normalHeight = resources.getDimensionPixelSize(R2.instance(context).dimen.normal_height);
		this.expandedHeight = resources.getDimensionPixelSize(R2.instance(context).dimen.expanded_height);
	}

	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// The fling detector is built once, on the first intercepted event after a remove listener
		// is set, and only in sort mode.
		if (this.removeListener != null && this.gestureDetector == null)
		{
			if (this.mode == MODE_SORT)
				this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
				{
					public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
					{
						if (TouchInterceptor.this.dragView != null)
						{
							// Only a rightward fling faster than 1000 px/s that ends past two
							// thirds of the floating image's width removes the source row; the
							// rows are then rebuilt with a relayout.
							if (velocityX > FLING_VELOCITY_THRESHOLD)
							{
								Rect r = TouchInterceptor.this.tempRect;
								TouchInterceptor.this.dragView.getDrawingRect(r);
								if (event2.getX() > r.right * 2 / 3)
								{
									TouchInterceptor.this.stopDrag();
									TouchInterceptor.this.removeListener.remove(TouchInterceptor.this.sourcePosition);
									TouchInterceptor.this.resetItemHeights(true);
								}
							}
							// Any fling during a drag counts as handled, even one that removes
							// nothing.
							return true;
						} 
						
						return false;
					}
				});		
		}
		if (this.dragListener != null || this.dropListener != null)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					int x = (int) event.getX();
					int y = (int) event.getY();
					int itemIndex = pointToPosition(x, y);
					if (itemIndex != AdapterView.INVALID_POSITION)
					{
						// Each row must be a ViewGroup holding a view with the dragger id; the
						// cast and the lookup rely on it.
						ViewGroup itemView = (ViewGroup) getChildAt(itemIndex - getFirstVisiblePosition());
						this.touchOffsetY = (y - itemView.getTop());
						this.rawOffsetY = ((int) event.getRawY() - y);
						View dragHandle = itemView.findViewById(R2.instance(getContext()).id.dragger);
						Rect r = this.tempRect;
						dragHandle.getDrawingRect(r);
						// A drag starts only when touch x is past six times the handle's
						// drawing-rect right edge; with a 40 px handle the touch must be beyond x
						// = 240.
						if (x > r.right * 6)
						{
							itemView.setDrawingCacheEnabled(true);
							Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
							startDrag(bitmap, y);
							this.dragPosition = itemIndex;
							this.sourcePosition = this.dragPosition;
							this.height = getHeight();
							int touchSlop = this.touchSlop;
							// With list height 900, touch y 100 and slop 16, upperBound is min(84,
							// 300) = 84 and lowerBound is max(116, 600) = 600, so a drag begun
							// near an edge does not scroll at once.
							this.upperBound = Math.min(y - touchSlop, this.height / 3);
							this.lowerBound = Math.max(y + touchSlop, this.height * 2 / 3);
							return false;
						}
						// A press outside the drag zone clears dragView, so onTouchEvent treats
						// the gesture as a plain list touch.
						this.dragView = null;
					}
					break;
				default:
					break;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Scans children from last to first and returns the adapter position of the first whose hit
	 * rect holds the point, or -1 when the point falls in no row.
	 */
	private int getPositionAt(int x, int y)
	{
		Rect r = this.tempRect;
		
		for(int i = getChildCount() - 1; i >= 0; i--){
			getChildAt(i).getHitRect(r);
			
			if(r.contains(x, y))
				return i + getFirstVisiblePosition();
		}
		
		return -1;
	}

	private int getDropPosition(int touchY)
	{
		int size = 32;
		// The probe point is the floating image's top raised by 32 px, tested at x = 0.
		int displacement = touchY - this.touchOffsetY - size;
		int dropPosition = getPositionAt(0, displacement);
		
		if (dropPosition >= 0)
		{
			// A row at or above the source shifts down by one, so the drop lands after it; with
			// source 5, landing on row 3 gives 4, while row 7 stays 7.
			if (dropPosition <= this.sourcePosition)
				dropPosition++;
		} 
		else if (displacement < 0)
			dropPosition = 0;
		
		return dropPosition;			
	}

	/**
	 * Once the finger has moved past a third line, that bound snaps back to height / 3 or height *
	 * 2 / 3.
	 */
	private void adjustBounds(int touchY)
	{
		if (touchY >= this.height / 3)
			this.upperBound = (this.height / 3);
		if (touchY <= this.height * 2 / 3)
			this.lowerBound = (this.height * 2 / 3);
	}

	/**
	 * Gives every child the normal height and makes it visible again, undoing the gap and the
	 * hidden source row.
	 */
	private void resetItemHeights(boolean mustRelayout)
	{
		for (int i = 0;; i++)
		{
			View itemView = getChildAt(i);
			if (itemView == null)
			{
				// Resetting the adapter recreates the row views; the first visible position and
				// its top offset are saved first so the list keeps its scroll.
				if (mustRelayout)
				{
					int first = getFirstVisiblePosition();
					int difference = getChildAt(0).getTop();
					setAdapter(getAdapter());
					setSelectionFromTop(first, difference);
				}
				// layoutChildren may add rows, so the same index is tried once more before
				// stopping.
				layoutChildren();
				itemView = getChildAt(i);
				if (itemView == null)
					break;
			}
			
			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			layoutParams.height = this.normalHeight;
			itemView.setLayoutParams(layoutParams);
			itemView.setVisibility(View.VISIBLE);
		}
	}

	private void adjustItemHeights()
	{
		int gapIndex = this.dragPosition - getFirstVisiblePosition();
		
		// When dragging upward the gap goes one row earlier, which is the row under the finger
		// since getDropPosition added one.
		if (this.dragPosition < this.sourcePosition)
			gapIndex--;
		
		View sourceView = getChildAt(this.sourcePosition - getFirstVisiblePosition());
		
		for (int itemIndex = 0;; itemIndex++)
		{
			View itemView = getChildAt(itemIndex);
			
			if (itemView == null)
				break;
			
			int height = this.normalHeight;
			int visibility = View.VISIBLE;
			
			// The source row keeps its space but is hidden while over its own slot, and collapses
			// to 1 px once moved elsewhere.
			if (itemView.equals(sourceView))
			{
				if (this.dragPosition == this.sourcePosition)
					visibility = View.INVISIBLE;
				else
					height = 1;	
			}
			else if (itemIndex == gapIndex && this.dragPosition < getCount() - 1) {
				height = this.expandedHeight;
				visibility = View.VISIBLE;
			}
			
			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			layoutParams.height = height;
			itemView.setLayoutParams(layoutParams);
			itemView.setVisibility(visibility);
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// The detector sees every event first, so a fling that ends the drag clears dragView
		// before the drag handling below.
		if (this.gestureDetector != null)
			this.gestureDetector.onTouchEvent(event);
		if (((this.dragListener != null) || (this.dropListener != null)) && this.dragView != null)
		{
			int action = event.getAction();
			switch (action)
			{
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The image's rect is read before stopDrag, which clears dragView.
					Rect r = this.tempRect;
					this.dragView.getDrawingRect(r);
					stopDrag();
					if ((this.mode == MODE_REMOVE) && (event.getX() > r.right * 3 / 4))
					{
						if (this.removeListener != null)
							this.removeListener.remove(this.sourcePosition);
						resetItemHeights(true);
					} 
					else 
					{
						// The drop is reported only for a position inside the adapter's range.
						if ((this.dropListener != null) && (this.dragPosition >= 0) && (this.dragPosition < getCount())) {
							this.dropListener.drop(this.sourcePosition, this.dragPosition);
						}
						resetItemHeights(false);
					}
					break;

				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					int x = (int) event.getX();
					int y = (int) event.getY();
					updateDragPosition(x, y);
					int itemnum = getDropPosition(y);
					if (itemnum >= 0)
					{
						// The drag listener hears the old and new target on the first press and on
						// each change of target.
						if ((action == MotionEvent.ACTION_DOWN) || (itemnum != this.dragPosition))
						{
							if (this.dragListener != null)
								this.dragListener.drag(this.dragPosition, itemnum);
							this.dragPosition = itemnum;
							adjustItemHeights();
						}
						int adjustment = 0;
						adjustBounds(y);
						// With height 900 and lowerBound 600, y 700 is below (900 + 600) / 2 = 750
						// and scrolls 4 px, while y 800 scrolls 16 px; above upperBound the signs
						// flip.
						if (y > this.lowerBound)
							adjustment = (y > (this.height + this.lowerBound) / 2) ? 16 : 4;
						else if (y < this.upperBound)
							adjustment = (y < this.upperBound / 2) ? -16 : -4;
						
						if (adjustment != 0){
							// The row at the list's vertical centre is moved up by adjustment; if
							// the centre falls between rows, a point 64 px plus the divider lower
							// is tried.
							int position = pointToPosition(0, this.height / 2);
							
							if (position == AdapterView.INVALID_POSITION)
								position = pointToPosition(0, this.height / 2 + getDividerHeight() + 64);
							
							View itemView = getChildAt(position - getFirstVisiblePosition());
							
							if (itemView != null)
								setSelectionFromTop(position, itemView.getTop() - adjustment);
						}
					}
					break;
					
				default:
					break;
			}				
			
			return true;
		} 

		return super.onTouchEvent(event);
	}

	/**
	 * Any earlier drag is stopped first so its window and bitmap are released before new ones take
	 * their place.
	 */
	private void startDrag(Bitmap bitmap, int y)
	{
		stopDrag();
		this.windowParams = new WindowManager.LayoutParams();
		this.windowParams.gravity = (Gravity.TOP | Gravity.LEFT);
		this.windowParams.x = 0;
		// Screen y of the touched row's top, so the image starts over the row it copies.
		this.windowParams.y = (y - this.touchOffsetY + this.rawOffsetY);
		this.windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window takes no focus or touches, so the finger's events keep going to the list
		// beneath it.
		this.windowParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		
		this.windowParams.format = PixelFormat.TRANSLUCENT;
		this.windowParams.windowAnimations = 0;
		
		ImageView imageView = new ImageView(getContext());
		int backgroundColor = getContext().getResources().getColor(R2.instance(getContext()).color.dragndrop_background);
		imageView.setBackgroundColor(backgroundColor);
		imageView.setImageBitmap(bitmap);
		this.dragBitmap = bitmap;
		
		this.windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
		this.windowManager.addView(imageView, this.windowParams);
		this.dragView = imageView;
	}

	private void updateDragPosition(int x, int y)
	{
		float alpha = 1.0f;
		
		// In remove mode the image fades from full at half its width to none at its right edge;
		// with width 400 and x 300, alpha is 100 / 200 = 0.5.
		if (this.mode == MODE_REMOVE)
		{
			int width = this.dragView.getWidth();
			if (x > width / 2)
				alpha = (float) (width - x) / (width / 2);
			
			this.windowParams.alpha = alpha;
		}
		
		this.windowParams.y = (y - this.touchOffsetY + this.rawOffsetY);
		this.windowManager.updateViewLayout(this.dragView, this.windowParams);
	}

	private void stopDrag()
	{
		if (this.dragView != null)
		{
			WindowManager windowManager = 
				((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
			
			windowManager.removeView(this.dragView);
			
			// The image is cleared before the bitmap is recycled, so the view no longer draws it.
			this.dragView.setImageDrawable(null);
			this.dragView = null;
		}
		if (this.dragBitmap != null)
		{
			this.dragBitmap.recycle();
			this.dragBitmap = null;
		}
	}
	
	public void setDragListener(DragListener listener)
	{
		this.dragListener = listener;
	}

	public void setDropListener(DropListener listener)
	{
		this.dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener)
	{
		this.removeListener = listener;
	}

	/**
	 * Receives the previous and new target positions whenever the drop target changes during a
	 * drag.
	 */
	public static interface DragListener
	{
		public void drag(int from, int to);
	}

	public static interface DropListener
	{
		public void drop(int from, int to);
	}

	public static interface RemoveListener
	{
		public void remove(int which);
	}

}
