/*
 * Stand-in for the swipemenulistview library's SwipeMenuCreator, written for this project
 * from its callers (MyCollectActivity, MyMessageActivity): fills the menu of a row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
