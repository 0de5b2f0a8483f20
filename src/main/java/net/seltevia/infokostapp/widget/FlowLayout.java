/*
 * Arranges its visible children in rows. onMeasure measures each child with its margins and adds
 * up row widths and heights to size the group; onLayout walks the children again in the same order
 * and places each at a running x and y. Both passes break a row with the same test, so the
 * laid-out rows match the measured ones as long as layout gets the width that was measured.
 * Default and inflated layout params are MarginLayoutParams, so margins set in XML reach the
 * margin helpers.
 */
package net.seltevia.infokostapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit the
 * width. Margins are honoured for children with MarginLayoutParams. Gone children take no space.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        // With an UNSPECIFIED width there is no limit, so all children stay on one row. Otherwise
        // a row may use the width inside the padding: a 300 px spec with 16 px padding on each
        // side leaves 268.
        int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - paddingH;

        int usedWidth = 0;
        int totalHeight = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            LayoutParams lp = child.getLayoutParams();
            int marginH = marginLeft(lp) + marginRight(lp);
            int marginV = marginTop(lp) + marginBottom(lp);
            // getChildMeasureSpec subtracts the padding and this child's own margins from the
            // parent spec, so a MATCH_PARENT child gets the inner width less its margins.
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingH + marginH, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingV + marginV, lp.height));

            int childWidth = child.getMeasuredWidth() + marginH;
            int childHeight = child.getMeasuredHeight() + marginV;

            // A row always takes its first child, even one wider than the row.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // Closes the current row: its width competes for the widest row and its height is
                // added, and this child then opens the next row.
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is counted here. With no visible
        // children both totals stay zero and the size is just the padding.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // resolveSize keeps the content size under AT_MOST when it fits and caps it at the spec
        // size otherwise; under EXACTLY it takes the spec size.
        setMeasuredDimension(resolveSize(usedWidth + paddingH, widthMeasureSpec),
                resolveSize(totalHeight + paddingV, heightMeasureSpec));
    }

    /**
     * Uses the same wrapping rule as onMeasure, so rows break at the same children.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates, so the right content edge is the
        // view's width less the right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            LayoutParams lp = child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + marginLeft(lp) + marginRight(lp);
            int childHeight = child.getMeasuredHeight() + marginTop(lp) + marginBottom(lp);

            // Same break rule as onMeasure: x past the left padding means the row already holds a
            // child, so an oversized first child is still placed and overflows.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }

            // The margins offset the child inside its slot, while x advances by the whole slot.
            // Example: x 0, left margin 8, width 40 and right margin 8 place the child at 8 to 48
            // and move x to 56.
            int left = x + marginLeft(lp);
            int top = y + marginTop(lp);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * Children added without params also get margin-capable params, matching what
     * generateLayoutParams gives inflated children.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Params of any other type count as zero margin, so measure and layout still agree for
     * children given plain LayoutParams.
     */
    private static int marginLeft(LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).leftMargin : 0;
    }

    private static int marginRight(LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).rightMargin : 0;
    }

    private static int marginTop(LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).topMargin : 0;
    }

    private static int marginBottom(LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).bottomMargin : 0;
    }
}
