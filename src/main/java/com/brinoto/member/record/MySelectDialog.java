/*
 * Shows a single-choice list dialog and passes the picked entry to one listener, together with the
 * view id the caller gave, so one listener can serve several fields; getArrayIndex turns a current
 * value back into the preselected index.
 */
package com.brinoto.member.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 单选列表对话框: 选中一项后回调 onSelected(触发的控件 id, 选中文字, 下标)
 */
public class MySelectDialog {

	private Context mContext;
	private OnSelectDialogListener onSelectDialogListener;

	public MySelectDialog(Context context) {
		mContext = context;
	}

	public void setOnSelectDialogListener(OnSelectDialogListener listener) {
		onSelectDialogListener = listener;
	}

	/**
	 * @param viewId 触发选择的控件 id, 原样回传
	 * @param items 选项
	 * @param index 预选下标, -1 为不选
	 */
	public void showSelectDialog(final int viewId, final String[] items, int index, String title) {
		// For a null or empty list no dialog appears, so the listener is never called.
		if (items == null || items.length == 0) {
			return;
		}
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tapping an item closes the dialog at once; the only button is cancel,
						// and it calls nothing.
						dialog.dismiss();
						if (onSelectDialogListener != null) {
							onSelectDialogListener.onSelected(viewId, items[which], which);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * First position whose entry equals str, else -1, which showSelectDialog takes as no
	 * preselection; e.g. {"A","B"} with "B" gives 1.
	 */
	public int getArrayIndex(String[] array, String str) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i].equals(str)) {
					return i;
				}
			}
		}
		return -1;
	}

	public interface OnSelectDialogListener {
		void onSelected(int viewId, String selectedStr, int index);
	}
}
