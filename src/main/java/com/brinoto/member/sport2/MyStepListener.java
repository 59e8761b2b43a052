/*
 * A callback through which a SportLocalBean carrying step data is handed to a listener.
 */
package com.brinoto.member.sport2;

import com.brinoto.member.bean.SportLocalBean;

public interface MyStepListener {

	/**
	 * 返回一个记步的对象
	 * @param bean
	 */
	void onStepGPS(SportLocalBean bean);
}
