/*
 * A plain Dialog built with a caller-chosen theme.
 */
package com.brinoto.member.base;

import android.app.Dialog;
import android.content.Context;

/**
 * 通用对话框, 由调用者设置内容视图
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
