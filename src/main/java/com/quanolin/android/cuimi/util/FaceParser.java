package com.quanolin.android.cuimi.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.quanolin.android.cuimi.model.FaceItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析器：把文字里的 [emo_NNN] 换成表情图片
 */
public class FaceParser {

	private static final Pattern FACE = Pattern.compile("\\[emo_\\d{3}\\]");

	private Context context;
	private List<FaceItem> faces;

	public FaceParser(Context context, List<FaceItem> faces) {
		this.context = context;
		this.faces = faces;
	}

	public CharSequence replace(String text) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			for (FaceItem face : faces) {
				if (face.getFormatterText().equals(m.group())) {
					Drawable d = context.getResources().getDrawable(face.getResourceId());
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					sb.setSpan(new ImageSpan(d), m.start(), m.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
		}
		return sb;
	}
}
