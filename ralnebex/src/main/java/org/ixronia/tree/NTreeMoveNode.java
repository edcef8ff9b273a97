package org.ixronia.tree;

/*******************************************
 * 这是一个树节点拖动的接口类，所有有使用到树节点拖动的实例
 * 需要进行接口重写，并且实现树拖动的后台业务
 *******************************************/

public interface NTreeMoveNode {
	/*********************
	 * 树节点拖动方法，且如果方法 执行结果为OK的话，将会刷新目前所有的节点内容
	 * 如果执行结果反馈的明确信息的话，将会以消息框的方式进行提示内容。
	 * @param moveNode 移动的节点ID
	 * @param targetId 目标节点ID，如果要移动到的目标节点为空，则为传null
	 * @return 返回唯一字符串，如果是OK的话，树将会刷新，否则将会提示
	 *********************/
	public String MoveNode(String moveNode,String targetId);
}
