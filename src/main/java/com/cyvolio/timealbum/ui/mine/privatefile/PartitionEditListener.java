package com.cyvolio.timealbum.ui.mine.privatefile;

/**
 * 定义修改分区的接口
 */
public interface PartitionEditListener {

	/**
	 * 修改分区完成时的回调
	 *
	 * @param devharddiskdirId 修改后的分区ID
	 */
	public void onPartitionSubmitted(String code, String devharddiskdirId);
}
