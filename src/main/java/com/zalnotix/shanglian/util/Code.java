/*
 * Draws a four-character picture code on a 200×80 white bitmap and keeps its text on the shared
 * instance. A caller uses createBitmap, shows the image, then compares the user's input with
 * getCode, which returns null until the first bitmap is made. Each character gets a random dark
 * colour, optional fake bold, jitter inside its own column and a tilt; three random lines go over
 * the text.
 */
package com.zalnotix.shanglian.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * @Description 图形验证码：随机生成验证码并画成图片
 */
public class Code {

	/**
	 * Leaves out 0, 1, I, O, i, l and o, which leaves 55 characters.
	 */
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ"
			.toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 200, HEIGHT = 80;
	private static final int FONT_SIZE = 50;
	private static final int LINE_NUMBER = 3;

	private static Code instance;

	private Random random = new Random();
	// 最近一张图片上的验证码
	private String code;

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	/**
	 * 生成新的验证码并画成图片
	 */
	public Bitmap createBitmap() {
		code = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		// step is 200 / 5 = 40, so character i starts at 20 + 40i plus 0–19 px of jitter; for
		// example, the fourth character lands between x 140 and 159.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			float x = step / 2 + i * step + random.nextInt(step / 2);
			// The baseline is 40 + 16 + (0..15) − 8, so y runs from 48 to 63.
			float y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(HEIGHT / 5) - HEIGHT / 10;
			// save and restore keep each rotation to one character instead of letting the
			// rotations add up.
			canvas.save();
			canvas.rotate(random.nextInt(40) - 20, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次createBitmap图片上的验证码
	 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return sb.toString();
	}

	private int randomColor() {
		// Each channel stays below 160, so text and lines stay dark against the white background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
