/*
 * Draws a vertical strip of '#' and the letters A to Z and turns touches on it into list
 * scrolling. onMeasure splits the view height evenly among the 27 letters, and both onDraw and
 * onTouchEvent use that same letter height. A touch's y position picks a letter. The letter is
 * shown in the optional overlay TextView, and the bound ListView jumps to the first position of
 * that letter's section. Touches are only acted on after bindSections has supplied both a ListView
 * and a SectionIndexer; before that, onTouchEvent returns false.
 */
package com.welvelix.privatespace.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import fbk.tel.antispy.R;

import java.util.HashMap;
import java.util.Map;

public class RulerView extends View {
    /**
     * Maps each section label from the indexer to its section index. A letter that is not a key
     * here shows in the overlay but does not scroll the list.
     */
    Map sectionIndexMap;
    private char[] letters;
    private int centerX;
    private SectionIndexer sectionIndexer;
    private TextView overlayText;
    private ListView listView;
    private int letterHeight;

    public RulerView(Context context, AttributeSet attributeSet, int defineStyle) {
        super(context, attributeSet, defineStyle);
        initLetters();
    }

    public RulerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLetters();
    }

    public RulerView(Context context) {
        super(context);
        initLetters();
    }

    private void initLetters() {
        letters = (new char[] {
            '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
        });
    }

    /**
     * getSections() must return String objects, because of the cast. If two sections share a
     * label, the later index replaces the earlier one in the map.
     */
    public final void bindSections(ListView list, SectionIndexer indexer) {
        listView = list;
        sectionIndexer = indexer;
        String[] arr = (String[])sectionIndexer.getSections();
        sectionIndexMap = new HashMap();
        int i = 0;
        for(int j = arr.length; i < j; i++)
            sectionIndexMap.put(arr[i], new Integer(i));

    }

    public final void setOverlayText(TextView text) {
        overlayText = text;
    }

    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0xff818181);
        // Text size is capped at 20. For example, a letter height of 22 gives size 20, and a
        // height of 15 gives size 15.
        paint.setTextSize(letterHeight < 20 ? letterHeight : 20);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        int i = 0;
        for(int j = letters.length; i < j; i++)
            canvas.drawText(String.valueOf(letters[i]), centerX, (1 + i) * letterHeight, paint);

        super.onDraw(canvas);
    }

    protected void onMeasure(int i, int j) {
        super.onMeasure(i, j);
        // Integer division, so any leftover pixels go unused at the bottom. For example, 560 / 27
        // gives 20, with 20 pixels left over.
        letterHeight = getMeasuredHeight() / letters.length;
        centerX = getMeasuredWidth() / 2;
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        super.onTouchEvent(motionevent);
        boolean handled = false;
        if(listView != null && sectionIndexer != null)
        {
            handled = true;
            // Down and move both select a letter; up resets the strip.
            if(motionevent.getAction() == MotionEvent.ACTION_DOWN || motionevent.getAction() == MotionEvent.ACTION_MOVE)
            {
                setBackgroundResource(R.drawable.bg_ruler_view);
                // Worked example: y = 45 and letterHeight = 20 give index 2, which is 'B'. Touches
                // above or below the strip are clamped to '#' or 'Z'.
                int i = (int)motionevent.getY() / letterHeight;
                if(i >= letters.length)
                    i = letters.length - 1;
                else
                if(i < 0)
                    i = 0;
                if(overlayText != null)
                {
                    overlayText.setVisibility(View.VISIBLE);
                    overlayText.setText(String.valueOf(letters[i]));
                }
                // If the letter has no section, the event is still consumed and the overlay still
                // updates; only the scroll is skipped. The same applies when the indexer reports
                // position -1.
                if(!sectionIndexMap.containsKey(String.valueOf(letters[i])))
                    return true;
                int j = ((Integer)sectionIndexMap.get(String.valueOf(letters[i]))).intValue();
                int k = sectionIndexer.getPositionForSection(j);
                if(k == -1)
                    return true;
                listView.setSelection(k);
            } else            
            if(motionevent.getAction() == MotionEvent.ACTION_UP)
            {
                // Up clears the touch background and hides the overlay.
                setBackgroundColor(Color.TRANSPARENT);
                if(overlayText != null)
                    overlayText.setVisibility(View.INVISIBLE);
            }
        }
        // True for every action once the list and indexer are bound, including actions other than
        // down, move and up.
        return handled;
    }
}
