/*
 * Callers pass an adapter position and get back the bubble's text.
 */
package com.norvatix.asia.widgets;

/**
 * Implemented by list adapters that give the label of the fast-scroll bubble for a row.
 */
public interface BubbleTextGetter {
    String getTextToShowInBubble(int pos);
}
