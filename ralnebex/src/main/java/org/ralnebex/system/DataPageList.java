package org.ralnebex.system;

/**
 * 按列分组的分页数据（DataUtil.dataPagelist）：dataobject 中每个元素是一排 cells 个对象的列表
 */
public class DataPageList extends DataPage {
}
