package com.lab.web.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The local picture code: a picture of four random characters, and the characters.
 */
public class ImageCodeUtil {
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int WIDTH = 200, HEIGHT = 80, LENGTH = 4;
    private static ImageCodeUtil mInstance;
    private final Random random = new Random();
    private String code;

    public static ImageCodeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCodeUtil();
        }
        return mInstance;
    }

    /** Draws a new code; getCode() gives its text from then on. */
    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(50);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            // Each colour channel stays below 150, which keeps the text dark on the light 0xee
            // grey background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters sit 45 px apart from x=20, so the fourth starts at 155. Each baseline
            // falls between 55 and 69, which staggers them.
            canvas.drawText(code.substring(i, i + 1), 20 + i * 45, 55 + random.nextInt(15), paint);
            // One noise line per character, drawn anywhere in the picture in that character's
            // colour.
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * Null until createBitmap has run once.
     */
    public String getCode() {
        return code;
    }
}
