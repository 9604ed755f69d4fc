/*
 * Wraps a visitor entry for a sectioned list: an instance is either a header with a title string
 * or an item carrying one VisitorInfor.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.model.ListVisitorModel;

import com.chad.library.adapter.base.entity.SectionEntity;

public class TextVisitors extends SectionEntity<ListVisitorModel.VisitorInfor> {
    public TextVisitors(boolean isHeader, String header) {
        super(isHeader, header);

    }

    public TextVisitors(ListVisitorModel.VisitorInfor listVisitorModel) {
        super(listVisitorModel);
    }
}
