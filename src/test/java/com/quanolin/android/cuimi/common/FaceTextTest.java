package com.quanolin.android.cuimi.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alnoto.gifdemo3.view.MyTextView;
import com.quanolin.android.cuimi.adapter.FaceAdapter;
import com.quanolin.android.cuimi.util.FaceParser;

/** Text with [emo_NNN] shows the face pictures: the chat bubble (MyTextView) and the chat input (FaceParser). */
@RunWith(RobolectricTestRunner.class)
public class FaceTextTest {

	@Test
	public void facesTextShowsTheFacePictures() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		MyTextView tv = new MyTextView(act, null);
		tv.setTextWithFace("你好[emo_005]再见[emo_112][emo_999]");

		Spanned text = (Spanned) tv.getText();
		DynamicDrawableSpan[] spans = text.getSpans(0, text.length(), DynamicDrawableSpan.class);
		assertEquals(2, spans.length);
		assertEquals("[emo_005]", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		// each face is its own colour, decoded from its GIF; the corner is transparent
		Bitmap face5 = ((BitmapDrawable) spans[0].getDrawable()).getBitmap();
		assertEquals(0xFFD47A11, face5.getPixel(8, 2));
		assertEquals(0, face5.getPixel(0, 0));
		assertEquals(0xFF74A50D, ((BitmapDrawable) spans[1].getDrawable()).getBitmap().getPixel(8, 2));

		// the chat input turns a face picked from the face grid into a picture too
		FaceAdapter faces = new FaceAdapter(act);
		CharSequence input = new FaceParser(act, faces.getFaces()).replace("好[emo_001]");
		ImageSpan[] images = ((Spanned) input).getSpans(0, input.length(), ImageSpan.class);
		assertEquals(1, images.length);
		assertEquals(1, ((Spanned) input).getSpanStart(images[0]));
	}
}
