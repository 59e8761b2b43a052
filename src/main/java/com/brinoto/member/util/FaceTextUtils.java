/*
 * Maps bracketed emoticon labels to drawable resource names and turns text containing those labels
 * into SpannableStrings with image spans. A static initializer fills faceMap (label to drawable
 * name) and faceTexts (label and name pairs) once, and all three span builders read faceMap. Each
 * builder scans the text with patt, looks every match up in faceMap, decodes the named drawable
 * from the app's own package and spans it over the label's characters. parse escapes labels with a
 * backslash for input handling.
 */
package com.brinoto.member.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.brinoto.member.bean.FaceText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceTextUtils {
	/**
	 * Matches one bracketed run of ASCII letters, digits or CJK ideographs U+4E00 to U+9FA5, such
	 * as "[OK]" or "[开心]"; whether the label is a known face is decided later by the faceMap
	 * lookup.
	 */
	public static String patt = "\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]";
	public static List<FaceText> faceTexts = new ArrayList<FaceText>(64);
	public static Map<String, String> faceMap = new HashMap<String, String>(64);
	/**
	 * Drawable names in display order; emo_del appears twice, so faceTexts gets two entries for it
	 * while faceMap keeps one key.
	 */
	private static String[] nameId = {
			"emo_049","emo_022","emo_032","emo_035","emo_040","emo_039","emo_034","emo_023","emo_015","emo_05",
			"emo_063","emo_026","emo_028","emo_024","emo_061","emo_051","emo_07","emo_08","emo_036","emo_03",
			"emo_011","emo_020","emo_021","emo_052","emo_014","emo_045","emo_031","emo_037","emo_030","emo_04",
			"emo_058","emo_del","emo_02","emo_048","emo_046","emo_057","emo_044","emo_062","emo_050","emo_060",
			"emo_042","emo_047","emo_012","emo_06","emo_017","emo_010","emo_027","emo_059","emo_064","emo_054",
			"emo_01","emo_019","emo_013","emo_09","emo_025","emo_016","emo_033","emo_018","emo_041","emo_055",
			"emo_056","emo_029","emo_053","emo_del",
	};
	static{
		// Name-to-label table; the loop below inverts it into faceMap so lookups go from the label
		// found in text to the drawable name.
		Map<String, String> faceMa = new HashMap<String, String>(64);
		faceMa.put("emo_049", "[耶]");
		faceMa.put("emo_022", "[开心]");
		faceMa.put("emo_032", "[魔鬼]");
		faceMa.put("emo_035", "[撇嘴]");
		faceMa.put("emo_040", "[啤酒]");
		faceMa.put("emo_039", "[生气]");
		faceMa.put("emo_034", "[OK]");
		faceMa.put("emo_023", "[UP]");
		faceMa.put("emo_015", "[VS]");
		faceMa.put("emo_05", "[奋斗]");
		faceMa.put("emo_063", "[钱]");
		faceMa.put("emo_026", "[18禁]");
		faceMa.put("emo_028", "[么么哒]");
		faceMa.put("emo_024", "[苦闷]");
		faceMa.put("emo_061", "[郁闷]");
		faceMa.put("emo_051", "[眩晕]");
		faceMa.put("emo_07", "[大哭]");
		faceMa.put("emo_08", "[大笑]");
		faceMa.put("emo_036", "[平静]");
		faceMa.put("emo_03", "[傲慢]");
		faceMa.put("emo_011", "[愤怒]");
		faceMa.put("emo_020", "[惊愕]");
		faceMa.put("emo_021", "[纠结]");
		faceMa.put("emo_052", "[无言以对]");
		faceMa.put("emo_014", "[欢快]");
		faceMa.put("emo_045", "[天使]");
		faceMa.put("emo_031", "[广播]");
		faceMa.put("emo_037", "[亲亲]");
		faceMa.put("emo_030", "[炸弹]");
		faceMa.put("emo_04", "[吃惊]");
		faceMa.put("emo_058", "[无奈]");
		faceMa.put("emo_del", "[删除]");
		faceMa.put("emo_02", "[爱人]");
		faceMa.put("emo_048", "[涂指甲]");
		faceMa.put("emo_046", "[跳舞]");
		faceMa.put("emo_057", "[心]");
		faceMa.put("emo_044", "[太阳]");
		faceMa.put("emo_062", "[月亮]");
		faceMa.put("emo_050", "[乌云]");
		faceMa.put("emo_060", "[雨伞]");
		faceMa.put("emo_042", "[睡觉]");
		faceMa.put("emo_047", "[痛]");
		faceMa.put("emo_012", "[钢琴]");
		faceMa.put("emo_06", "[打游戏]");
		faceMa.put("emo_017", "[绘画]");
		faceMa.put("emo_010", "[耳机]");
		faceMa.put("emo_027", "[麦克风]");
		faceMa.put("emo_059", "[幽灵]");
		faceMa.put("emo_064", "[嘴唇]");
		faceMa.put("emo_054", "[像左看]");
		faceMa.put("emo_01", "[好的]");
		faceMa.put("emo_019", "[加油]");
		faceMa.put("emo_013", "[鼓掌]");
		faceMa.put("emo_09", "[蛋糕]");
		faceMa.put("emo_025", "[礼物]");
		faceMa.put("emo_016", "[喝彩]");
		faceMa.put("emo_033", "[南瓜]");
		faceMa.put("emo_018", "[火]");
		faceMa.put("emo_041", "[水滴]");
		faceMa.put("emo_055", "[小红花]");
		faceMa.put("emo_056", "[小黄花]");
		faceMa.put("emo_029", "[玫瑰花]");
		faceMa.put("emo_053", "[仙人掌]");
		faceMa.put("emo_del", "[删除]");
	
		// Iterating nameId rather than faceMa fixes faceTexts to the array's order.
		for (int i = 0; i < nameId.length; i++) {
			faceMap.put(faceMa.get(nameId[i]), nameId[i]);
			faceTexts.add(new FaceText(faceMa.get(nameId[i]),nameId[i]));
		}
	}
	/**
	 * 处理输入内容
	 */
	public static String parse(String text) {
		// Unescaping before escaping keeps escaped text from being escaped twice: "a[OK]" becomes
		// "a\[OK]", while "a\[OK]" turns into "a[OK]" and back into "a\[OK]".
		for (FaceText ft : faceTexts) {
			text = text.replace("\\" + ft.text, ft.text);
			text = text.replace(ft.text, "\\" + ft.text);
		}
		return text;
	}

	/**
	 * 将字符串转化成Spannable对象
	 */
	public static SpannableString toSpannableString(Context context, String text) {
		SpannableString spannableString;
		// Null or empty text skips all work and yields an empty SpannableString.
		if (!TextUtils.isEmpty(text)){
			spannableString = new SpannableString(text);
			//假如存在[草稿],要变成红色
			int modelindex = text.indexOf("[草稿]");
			if (modelindex != -1) {
				ForegroundColorSpan span = new ForegroundColorSpan(
						Color.parseColor("#ff5232"));
				spannableString.setSpan(span, modelindex, modelindex + 4,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			
			int start = 0;
			// CASE_INSENSITIVE only widens what the pattern finds; the faceMap lookup is exact, so
			// "[ok]" is found but gets no image while "[OK]" does.
			Pattern pattern = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(text);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outHeight = 30;
			options.outWidth = 30;
			while (matcher.find()) {
				String faceKey = matcher.group();
				String faceNameAndPatten = faceMap.get(faceKey);
				// Unknown labels stay plain text; the drawable id is resolved by name under the
				// drawable type of the app's package.
				if (Util.checkEmpty(faceNameAndPatten)){
					Bitmap bitmap = BitmapFactory.decodeResource(
							context.getResources(), context.getResources().getIdentifier(faceNameAndPatten,"drawable",context.getPackageName()),options);
					ImageSpan span = new ImageSpan(context, bitmap);
					// Searching from start pairs repeated labels with successive occurrences: in
					// "[OK][OK]" the first span covers 0 to 4, start becomes 3, and the next
					// indexOf finds 4.
					int startString = text.indexOf(faceKey, start);
					int endString = startString + faceKey.length();
					if (startString >= 0)
						spannableString.setSpan(span, startString, endString,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					start = endString - 1;
				}
			}
		}else{
			spannableString = new SpannableString("");
		}
		return spannableString;
	}
	/**
	 * Same face replacement as toSpannableString(Context, String) minus the draft coloring, except
	 * each decoded drawable is rescaled to wh by wh pixels before it is wrapped.
	 */
	public static SpannableString toSpannableStringSize(Context context, String text,int wh) {
		SpannableString spannableString;
		if (!TextUtils.isEmpty(text)){
			spannableString = new SpannableString(text);
			int start = 0;
			Pattern pattern = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				String faceKey = matcher.group();
				String faceNameAndPatten = faceMap.get(faceKey);
				if (Util.checkEmpty(faceNameAndPatten)){
					BitmapFactory.Options op = new BitmapFactory.Options();
					Bitmap bitmap = BitmapFactory.decodeResource(
							context.getResources(), context.getResources().getIdentifier(faceNameAndPatten,"drawable",context.getPackageName()),op);
					bitmap=zoomImage(bitmap,wh, wh);
					ImageSpan span = new ImageSpan(context, bitmap);
					int startString = text.indexOf(faceKey, start);
					int endString = startString + faceKey.length();
					if(startString >= 0)
						spannableString.setSpan(span, startString, endString,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					start = endString - 1;
				}
			}
		}else{
			spannableString = new SpannableString("");
		}
		return spannableString;
	}
	/**
	 * Scales each axis on its own, so aspect ratio is not kept: a 60×40 bitmap asked for 30×30
	 * gets scales 0.5 and 0.75 and comes out 30×30, with filtering on.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,  
			double newHeight) {   
		// 获取这个图片的宽和高   
		float width = bgimage.getWidth();   
		float height = bgimage.getHeight();   
		// 创建操作图片用的matrix对象   
		Matrix matrix = new Matrix();   
		// 计算宽高缩放率   
		float scaleWidth = ((float) newWidth) / width;   
		float scaleHeight = ((float) newHeight) / height;   
		// 缩放图片动作   
		matrix.postScale(scaleWidth, scaleHeight);   
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,   
				(int) height, matrix, true);   
		return bitmap;   
	}   
	/**
	 * Adds face spans onto the caller's spannableString and returns that same object; offsets come
	 * from text, so text must be non-null and hold the same characters as the spannable.
	 */
	public static SpannableString toSpannableString(Context context, String text,SpannableString spannableString) {
		int start = 0;
		Pattern pattern = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String faceKey = matcher.group();
			String faceNameAndPatten = faceMap.get(faceKey);
			// 跳过不是表情的方括号文本
			if (!Util.checkEmpty(faceNameAndPatten))
				continue;
			BitmapFactory.Options op = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(faceNameAndPatten,"drawable",context.getPackageName()),op);
			ImageSpan span = new ImageSpan(context, bitmap);
			int startString = text.indexOf(faceKey, start);
			int endString = startString+faceKey.length();
			if(startString >= 0)
				spannableString.setSpan(span, startString, endString, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = endString -1;
		}
		return spannableString;
	}
}
