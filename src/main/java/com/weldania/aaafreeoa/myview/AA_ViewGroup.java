/*
 * Lays children out left to right and wraps to a new row when the next child would pass the inner
 * width. onMeasure and onLayout apply the same wrap test, counting margins, so the rows placed
 * always match the size measured; changing one requires changing the other. Margins rely on every
 * child carrying MarginLayoutParams, which the overrides at the end guarantee.
 */
package com.weldania.aaafreeoa.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的容器：子控件从左到右排成一行，一行放不下时换到下一行。
 */
public class AA_ViewGroup extends ViewGroup {

	public AA_ViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// 宽度不限时只排一行
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0;
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Measured against the full parent spec with no used space, so each child may be as
			// wide as the whole row.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test keeps a child wider than the row on its own line instead of
			// opening an empty row first. Example: inner width 300 and children of 120, 120 and
			// 120 give rows of 240 and 120, so the width is 240 and the height is the sum of both
			// row heights.
			if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {	//换行
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// Closes the last row, which the loop never adds itself. With no visible children both
		// values stay 0 and only the padding remains.
		width = Math.max(width, lineWidth);
		height += lineHeight;
		// resolveSize caps the content size at an AT_MOST limit and uses the given size under
		// EXACTLY.
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// x > getPaddingLeft() mirrors lineWidth > 0 in onMeasure, so a too-wide child still
			// starts its own row here too.
			if (x > getPaddingLeft() && x + childWidth > right) {	//换行
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			// Each child is placed at its measured size inside its margins, and y advances by the
			// tallest child of the finished row.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	// 子控件使用带边距的布局参数
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Rejecting other params makes addView convert them through generateLayoutParams, so the
		// casts to MarginLayoutParams never fail.
		return p instanceof MarginLayoutParams;
	}
}
