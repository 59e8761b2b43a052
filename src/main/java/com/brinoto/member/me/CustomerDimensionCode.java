/*
 * Shows the signed-in user's number as text and as a QR code drawn at runtime. onCreate has
 * ZXing's QRCodeWriter encode the number into a square bit matrix, copies it pixel by pixel into a
 * bitmap, and shows a toast instead if encoding throws a WriterException.
 */
package com.brinoto.member.me;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.Util;

/**
 * 我的二维码: 当前用户编号的二维码, 好友用扫一扫(CaptureActivity)扫描后加为好友
 */
public class CustomerDimensionCode extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_dimension_code);
		initTitleBar("我的二维码", "0");
		String userNo = Constant.getUserBean().getUser_no();
		((TextView) findViewById(R.id.code_user_no)).setText("会员编号:" + userNo);
		try {
			// The code is 220 dp square, converted to pixels so it has the same physical size on
			// any screen density.
			int size = Util.dip2px(this, 220);
			BitMatrix matrix = new QRCodeWriter().encode(userNo, BarcodeFormat.QR_CODE, size, size);
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Each set module becomes a black pixel and each clear one white; matrix and
					// bitmap are both size by size, so the loops cover both exactly.
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			((ImageView) findViewById(R.id.code_image)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			showToast("二维码生成失败");
		}
	}
}
