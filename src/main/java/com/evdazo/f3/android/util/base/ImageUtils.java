/*
 * Offers two bitmap helpers: zoomImage decodes an image file at reduced size, and compressImage
 * encodes a bitmap as JPEG bytes. zoomImage makes two decodes: the first reads only the image
 * dimensions, and the second decodes pixels using a sample size derived from the longer side.
 * Failures are logged through LogUtil with a class-name tag, which also appends the message to the
 * log file, and the method returns null.
 */
package com.evdazo.f3.android.util.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片专用工具类
 */
public abstract class ImageUtils
{

    /**
     * 根据路径缩放图片
     * 
     * @param imagePath
     * @param w
     * @param h
     * @return
     */
    public static Bitmap zoomImage(String imagePath, final int w, final int h)
    {
        Bitmap result = null;

        BitmapFactory.Options opt = new BitmapFactory.Options();

        try
        {
            // 先读出图片的长宽，不需要开辟内存空间，不会爆，只是长宽没有而已
            opt.inJustDecodeBounds = true;
            // Zeroing the bounds means that if the file cannot be read, the ratio below works out
            // to 0 and is then clamped to 1.
            opt.outHeight = 0;
            opt.outWidth = 0;
            // 这一句这是设置缩放系数，option.inJustDecodeBounds = false的时候会操作这个数值。
            opt.inSampleSize = 1;
            result = BitmapFactory.decodeFile(imagePath, opt);

            // 缩放比
            int dstVoH = 0;
            // The longer side decides the ratio: a 4000x3000 image with w=800 gives
            // 4000*10/800=50, then 50/10=5, so it is decoded at one fifth size. A w or h of 0
            // throws ArithmeticException, which is caught, and null is returned.
            if (opt.outWidth > opt.outHeight)
            {
                dstVoH = opt.outWidth * 10 / w;
            } else
            {
                dstVoH = opt.outHeight * 10 / h;
            }
            dstVoH = dstVoH / 10;
            // Images smaller than the target give 0, so they are decoded at full size.
            if (dstVoH <= 0)
            {
                dstVoH = 1;
            }
            LogUtil.d(ImageUtils.class, "图片缩放比例:" + dstVoH);
            opt.inSampleSize = dstVoH;
            opt.inJustDecodeBounds = false;
            result = BitmapFactory.decodeFile(imagePath, opt);
        } catch (Exception e)
        {
            LogUtil.e(ImageUtils.class.getName(), e.toString());
        }

        return result;
    }

    /**
     * 压缩图片为JPEG字节
     * 
     * @param image
     * @param quality
     * @return
     */
    public static byte[] compressImage(Bitmap image, int quality)
    {
        if (image != null)
        {
            ByteArrayOutputStream baos = null;
            try
            {

                // The buffer is presized at four bytes per pixel.
                baos = new ByteArrayOutputStream(image.getWidth()
                        * image.getHeight() * 4); // 申请一块空的内存
                image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                baos.flush();
                baos.close();
                return baos.toByteArray();
            } catch (IOException e)
            {
                LogUtil.e(ImageUtils.class.getName(), e.toString());
            }
        }
        // Reached for a null image or when writing fails.
        return null;
    }
}
