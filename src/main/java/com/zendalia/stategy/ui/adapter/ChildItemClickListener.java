/*
 * Forwards a click on one child row of the order list to OrderAdapter.onChildClick, with the child
 * record, its view holder and its group and child positions as they were when the listener was
 * built.
 */
package com.zendalia.stategy.ui.adapter;

import android.view.View;

import com.zendalia.stategy.mode.MyIndentInfo;

class ChildItemClickListener implements View.OnClickListener {
    final MyIndentInfo.Child child;
    final OrderAdapter.OrderItemHolder holder;
    final OrderAdapter adapter;
    final int groupPosition;
    final int childPosition;

    ChildItemClickListener(
            OrderAdapter adapter,
            MyIndentInfo.Child child,
            OrderAdapter.OrderItemHolder holder,
            int groupPosition,
            int childPosition
    ) {
        this.adapter = adapter;
        this.child = child;
        this.holder = holder;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        // The values are fixed when the listener is built, so a reused row needs a new listener to
        // report its current position.
        adapter.onChildClick(child, holder, groupPosition, childPosition);
    }
}
