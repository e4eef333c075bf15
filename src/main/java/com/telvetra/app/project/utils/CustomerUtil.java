package com.telvetra.app.project.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The QR image of a card, and coin totals as they are shown.
 */
public class CustomerUtil {

	/** A black-on-white QR image of the text, or null when there is no text or it can't be coded. */
	public static Bitmap createQRImage(String content, int width, int height) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width,
					height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			return null;
		}
	}

	/** A total such as "120.00" as "120", "12.50" as "12.5"; text that is no number stays as it is. */
	public static String calculateMoney(String money) {
		try {
			return new BigDecimal(money.trim()).stripTrailingZeros().toPlainString();
		} catch (Exception e) {
			return money;
		}
	}
}
