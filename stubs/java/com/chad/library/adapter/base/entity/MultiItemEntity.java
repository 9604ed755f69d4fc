// Stand-in for the BaseRecyclerViewAdapterHelper 2.x multi-type item (com.chad.library).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
