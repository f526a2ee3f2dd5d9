/*
 * ListView that draws one extra header view over its top edge, on top of the rows. setAdapter
 * expects the adapter to also implement SectionCallback. updatePinnedHeader asks that adapter for
 * a state code for the first visible position and lets it configure the header, then moves the
 * header and shows or hides it. The header is measured in onMeasure and laid out in onLayout, and
 * dispatchDraw paints it after the rows so it covers them.
 */
package com.welvelix.privatespace.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
	private SectionCallback pinnedAdapter;
	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void updatePinnedHeader(int firstVisiblePosition) {
		if (this.headerView == null) {
			return;
		}

		int offset = pinnedAdapter.getSectionOffset(firstVisiblePosition);

		int alpha;
		// Code 0 hides the header, 1 pins it at the top fully opaque, and 2 shifts it up by
		// however much the first row's bottom falls short of the header height, fading it as it
		// goes. Example: header 40 and first row bottom 30 give y = -10 and alpha = 255 * 30 / 40
		// = 191. Any other code leaves visibility unchanged.
		switch (offset) {
		case 0: // disable position
			this.headerVisible = false;
			break;
		case 1: // top position
			alpha = 255;
			this.pinnedAdapter.configurePinnedHeader(this.headerView, firstVisiblePosition, alpha);
			if (this.headerView.getTop() != 0) {
				this.headerView.layout(0, 0, this.headerWidth, this.headerHeight);
			}
			this.headerVisible = true;
			break;
		case 2:
			int top = this.getChildAt(0).getBottom();
			int pinnedHeaderHeight = this.headerView.getHeight();
			int y = 0;
			if (top < pinnedHeaderHeight) {
				y = top - pinnedHeaderHeight;
				alpha = 255 * (pinnedHeaderHeight + y) / pinnedHeaderHeight;
			} else {
				alpha = 255;
			}
			this.pinnedAdapter.configurePinnedHeader(this.headerView, firstVisiblePosition, alpha);
			if (this.headerView.getTop() != y) {
				this.headerView.layout(0, y, this.headerWidth, y + this.headerHeight);
			}
			this.headerVisible = true;
		default:
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (this.headerVisible) {
			drawChild(canvas, this.headerView, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (this.headerView != null) {
			this.headerView.layout(0, 0, this.headerWidth, this.headerHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.headerView != null) {
			measureChild(this.headerView, widthMeasureSpec, heightMeasureSpec);
			this.headerWidth = this.headerView.getMeasuredWidth();
			this.headerHeight = this.headerView.getMeasuredHeight();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for an adapter that does not implement
		// SectionCallback.
		this.pinnedAdapter = ((SectionCallback) adapter);
	}

	public void setPinnedHeaderView(View headerView)
	{
		this.headerView = headerView;
		if (this.headerView != null) {
			setFadingEdgeLength(0);
		}
		// Hidden until the next layout places the new header; a null one stays hidden.
		this.headerVisible = false;
		requestLayout();
	}
}
