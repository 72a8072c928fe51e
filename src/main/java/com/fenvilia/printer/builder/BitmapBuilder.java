/*
 * Turns an Android Bitmap into monochrome printer bytes. Public entry points first size the image:
 * −11 keeps the bitmap's own size, an out-of-range width falls back to the maximum, and the height
 * follows the aspect ratio. bitmap2printerData then either takes an OpenCV path (resize, brighten,
 * gray, floydSteinberg) when the static isOpenCV flag allows it, or a pure-Java path (flatten to
 * RGB565 on white, expand to 4 bytes per pixel, gray, in-place error diffusion). The result is
 * packed either as a row raster or as 8/24-dot ESC * bands. getBitmapData prefixes an alignment
 * command and a raster header, with optional run-length encoding, while getNvImage wraps the
 * raster in an NV graphics definition.
 */
package com.fenvilia.printer.builder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.fenvilia.printer.PrinterCommand;
import com.fenvilia.util.BXLUtility;
import com.fenvilia.util.LogService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public final class BitmapBuilder {
	public static final int MODE_ESC_8DOT  = 8;
	private static final int MODE_ESC_24DOT = 24;
	private static final int MODE_GSV0 	   = 0;
	private static final String TAG		   = "BitmapBuilder";
	
	/**
	 * Global switch read only by bitmap2BytesForOpenCV. When it is false that method returns null,
	 * so every conversion takes the pure-Java path regardless of the isOpenCV parameters of
	 * getBitmapData.
	 */
	public static boolean isOpenCV;
	
	/**
	 * Rounds a dot width up to whole bytes at 8 dots per byte, e.g. 385 dots gives 48 + 1 = 49
	 * bytes and 384 gives exactly 48.
	 */
	private int bytesOfWidth(int widthDots) {
		int numberOfBytesByWidth = widthDots / 8 + (widthDots % 8 != 0 ? 1 : 0);
		return numberOfBytesByWidth;
	}

	/**
	 * Java bytes are signed, so masking is needed before comparing against 0–255 thresholds, e.g.
	 * (byte)0xC8 is −56 but yields 200.
	 */
	private int byte2Int(byte val) {
		int ret = 0x000000FF & val;
		return ret;
	}

	/**
	 * Scales the image, flattens it onto white in RGB565 and returns byteBuffer2Bytes's
	 * 4-bytes-per-pixel array, which convertToGray and makeDiffusionImageData then modify in
	 * place.
	 */
	private byte[] bitmap2Bytes(Bitmap originalImage, int scaleWidth, int scaleHeight) {
		Bitmap scaledImage = Bitmap.createScaledBitmap(originalImage, scaleWidth, scaleHeight, true);
		Bitmap imageRgb565 = Bitmap.createBitmap(scaledImage.getWidth(), scaledImage.getHeight(), Bitmap.Config.RGB_565);
		Paint svPaint = new Paint();
		svPaint.setDither(false);

		Paint pBackGroundPaint = new Paint();
		pBackGroundPaint.setColor(Color.WHITE);

		Canvas svCanvas = new Canvas();
		svCanvas.setBitmap(imageRgb565);
		
		// The white fill comes first because RGB565 has no alpha, so transparent source areas end
		// up white (no dot) instead of black.
		svCanvas.drawRect(0, 0, scaleWidth, scaleHeight, pBackGroundPaint);
		svCanvas.drawBitmap(scaledImage, 0, 0, svPaint);
		// createScaledBitmap can hand back the source itself when the size is unchanged, so the
		// intermediate is recycled only when it differs from the caller's bitmap.
		if(scaledImage.hashCode() != originalImage.hashCode())
		{
			scaledImage.recycle();
		}	

		LogService.i(TAG, "Support source image has alpha channel. ( converted to RGB565: 16bit )");

		// RGB565 takes 2 bytes per pixel, e.g. 384×256 needs 196608 bytes, matching what
		// copyPixelsToBuffer writes.
		ByteBuffer dstBuffer = ByteBuffer.allocate(scaleWidth * scaleHeight * 2);
		imageRgb565.copyPixelsToBuffer(dstBuffer);		
		LogService.i(TAG, "scaledImage " + imageRgb565.getConfig());
		if(originalImage.hashCode() != imageRgb565.hashCode())
		{
			imageRgb565.recycle();
		}	
		// Rewinding after the copy makes remaining() report the full pixel byte count passed as
		// len.
		dstBuffer.position(0);
		byte[] bytesCvBmp = byteBuffer2Bytes(dstBuffer.array(), dstBuffer.remaining(), scaleWidth, scaleHeight);
		dstBuffer.clear();
		
		LogService.i(TAG, "prnDataSize " + bytesCvBmp.length + "[" + bytesCvBmp.length+ "]");

		return bytesCvBmp;
	}
	
	/**
	 * Same output layout as bitmap2Bytes, but built with OpenCV and pre-dithered by
	 * floydSteinberg. Returns null when the static isOpenCV flag is false or any step throws,
	 * which makes bitmap2printerData fall back to the Java path.
	 */
	private byte[] bitmap2BytesForOpenCV(Bitmap originalImage, int scaleWidth, int scaleHeight, int density) {

		byte[] result = null;
		try 
		{
			if(isOpenCV)
			{
				Mat src = new Mat();
	    		Mat src_flipped = new Mat();
	    		Mat gray_img = new Mat();
	    		
	    		Utils.bitmapToMat(originalImage, src);
				Imgproc.resize(src, src_flipped, new Size(scaleWidth,scaleHeight),0,0,Imgproc.INTER_AREA);
				// With scale 1.0 and offset density, every channel is brightened by density with
				// saturation, e.g. density 50 lifts 200 to 250 and 230 to 255.
				src_flipped.convertTo(src_flipped, -1, 1.0, density);
				Imgproc.cvtColor(src_flipped, gray_img, Imgproc.COLOR_RGB2GRAY);
				
				Bitmap grayImage = Bitmap.createBitmap(gray_img.cols(), gray_img.rows(),Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(gray_img, grayImage);
				// density is reused as floydSteinberg's darkness percentage, so the same value
				// both brightens the image and sets the black/white threshold.
				Bitmap ditheredImage = floydSteinberg(grayImage, density);
				Bitmap imageRgb565 = Bitmap.createBitmap(ditheredImage.getWidth(), ditheredImage.getHeight(),Bitmap.Config.RGB_565);	
				Paint svPaint = new Paint();
				svPaint.setDither(false);
				Paint pBackGroundPaint = new Paint();
				pBackGroundPaint.setColor(Color.WHITE);

				Canvas svCanvas = new Canvas();
				svCanvas.setBitmap(imageRgb565);
				
				svCanvas.drawRect(0, 0, scaleWidth, scaleHeight, pBackGroundPaint);
				svCanvas.drawBitmap(ditheredImage, 0, 0, svPaint);
				
				
				if(ditheredImage.hashCode() != originalImage.hashCode())
				{
					ditheredImage.recycle();
				}	
				
				ByteBuffer dstBuffer = ByteBuffer.allocate(scaleWidth * scaleHeight * 2);
				imageRgb565.copyPixelsToBuffer(dstBuffer);		
				LogService.i(TAG, "scaledImage " + imageRgb565.getConfig());
				if(originalImage.hashCode() != imageRgb565.hashCode())
				{
					imageRgb565.recycle();
				}	
				dstBuffer.position(0);

				result = byteBuffer2Bytes(dstBuffer.array(), dstBuffer.remaining(), scaleWidth, scaleHeight);;
				
				dstBuffer.clear();
				LogService.i(TAG, "prnDataSize : [" + result.length + "]");
			}
		} catch (Exception e) {
			
			// Failures are only logged; result stays null so the caller's fallback runs.
			LogService.e(TAG, "bitmap2BytesForOpenCV : ",e);
		}	
		return result;
		
	}

	/**
	 * Expands little-endian RGB565 pairs into R, G, B, 0xFF quadruples. The output is sized for
	 * scaleWidth×scaleHeight pixels, so len must not exceed scaleWidth×scaleHeight×2.
	 */
	private byte[] byteBuffer2Bytes(byte[] temp, int len, int scaleWidth, int scaleHeight)
	{

		byte[] tempResult = new byte[(scaleWidth * scaleHeight * 4)];
		int cnt = 0 ;
		// expand RGB565 pixels to 4 bytes per pixel
		for (int i = 0; i < len; i = i + 2) 
		{
			// The second byte of each pair is the high byte, so a pixel read from the buffer as
			// 0x1F, 0xF8 assembles to 0xF81F.
			int ret = (temp[i+1]&0xff);
			ret = (ret << 8) |(temp[i]&0xff);
			// Each field is shifted into the top bits and offset to the middle of its step, e.g.
			// 0xFFFF gives R 0xF8+4=0xFC, G 0xFC+2=0xFE, B 0xF8+4=0xFC.
			tempResult[cnt++] = (byte)(((ret & 0x0000f800)>>8)+0x04);
			tempResult[cnt++] = (byte)(((ret & 0x000007e0)>>3)+0x02);
			tempResult[cnt++] = (byte)(((ret & 0x0000001f)<<3)+0x04);
			tempResult[cnt++] = (byte)0xFF;
		}
		return tempResult; 
	}

	/**
	 * Writes the bitmap as PNG; PNG ignores the quality value 100. Errors are printed and
	 * swallowed, and the stream is closed in finally.
	 */
	public void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath, String filename) {

		File file = new File(strFilePath);
		if(!file.exists()){
			file.mkdirs();
		}

		// Directory and name are joined without a separator, so strFilePath must end with one for
		// the file to land inside the directory created above.
		File fileCacheItem = new File(strFilePath + filename);
		OutputStream out = null;

		try {
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Floyd–Steinberg error diffusion in place on channel 0 of each 4-byte pixel, scanning rows
	 * left to right. Neighbours receive 7/16, 3/16, 5/16 and 1/16 of the error, each rounded and
	 * clamped to 0–255.
	 */
	private void makeDiffusionImageData(byte[] bitmap, int imageWidth, int imageHeight, int gradation) {
		LogService.i(TAG, "make_diffusion_image_data: " + gradation);
		int x, y;
		int old_data, new_data, err;
		double diffused;
		byte swdata;

		for (y = 0; y <  imageHeight; y++) {
			for (x = 0; x <  imageWidth; x++) {
				old_data = bitmap[0 + (imageWidth * y +  x) * 4] & 0xFF;
				
				// Gradation 1 (and any unknown value) gives two levels split at 128, gradation 2
				// gives four levels 32/96/160/224, and gradation 3 gives eight levels 16…240, e.g.
				// 100 with gradation 2 becomes 1×64+32 = 96.
				switch(gradation)
				{
				case 1:
					if (old_data >= 128) {
						new_data = 255;
					} else {
						new_data = 0;
					}
					break;
				case 2:
					swdata = (byte) (old_data / 64);
					new_data = swdata * 64 + 32;
					break;
				case 3:
					swdata = (byte) (old_data / 32);
					new_data = swdata * 32 + 16;
					break;
				default:
					if (old_data >= 128) {
						new_data = 255;
					} else {
						new_data = 0;
					}
					break;
				}
				// Error is signed: 100 quantised to 0 gives +100, 200 quantised to 255 gives −55.
				err = old_data - new_data;
				swdata = (byte)new_data;
				
				bitmap[0 + (imageWidth * y +  x) * 4] = swdata;
				
				// Right neighbour gets 7/16 of the error, e.g. err 100 on a neighbour of 200 gives
				// 243.75, rounded to 244, while anything reaching 255 clamps there.
				if ((x + 1) <  imageWidth) {
					old_data = bitmap[0 + (imageWidth * y + (x + 1)) * 4] & 0xFF;
					diffused = old_data + ((err * 7.0) / 16.0);
					if (diffused < 0) {
						new_data = 0;
					} else if ((diffused >= 0) && (diffused < 255)) {
						new_data = (int)Math.round(diffused);
					} else {
						new_data = 255;
					}
					bitmap[0 + (imageWidth * y + (x + 1)) * 4] = (byte)new_data;
				}
				
				// Below-left is skipped on the first column and on the last row, so error at the
				// edges is simply dropped.
				if (((y + 1) <  imageHeight) && (x - 1) >= 0) {
					old_data = bitmap[0 + (imageWidth * (y + 1) + (x - 1)) * 4] & 0xFF;
					diffused = old_data + ((err * 3.0) / 16.0);
					if (diffused < 0) {
						new_data = 0;
					} else if ((diffused >= 0) && (diffused < 255)) {
						new_data = (int)Math.round(diffused);
					} else {
						new_data = 255;
					}
					bitmap[0 + (imageWidth * (y + 1) + (x - 1)) * 4] = (byte)new_data;
				}
				
				if ((y + 1) <  imageHeight) {
					old_data = bitmap[0 + (imageWidth * (y + 1) + x) * 4] & 0xFF;
					diffused = old_data + ((err * 5.0) / 16.0);
					if (diffused < 0) {
						new_data = 0;
					} else if ((diffused >= 0) && (diffused < 255)) {
						new_data = (int)Math.round(diffused);
					} else {
						new_data = 255;
					}
					bitmap[0 + (imageWidth * (y + 1) + x) * 4] = (byte)new_data;
				}
				
				
				if (((y + 1) <  imageHeight) && ((x + 1) < imageWidth)) {
					old_data = bitmap[0 + (imageWidth * (y + 1) + (x + 1)) * 4] & 0xFF;
					diffused = old_data + ((err * 1.0) / 16.0);
					if (diffused < 0) {
						new_data = 0;
					} else if ((diffused >= 0) && (diffused < 255)) {
						new_data = (int)Math.round(diffused);
					} else {
						new_data = 255;
					}
					bitmap[0 + (imageWidth * (y + 1) + (x + 1)) * 4] = (byte)new_data;
				}
				
				// Only channel 0 was diffused into neighbours. Copying the quantised value into
				// all three channels here leaves the pixel gray for the later threshold tests,
				// which check all three channels.
				bitmap[0 + (imageWidth * y +  x) * 4] = swdata;
				bitmap[1 + (imageWidth * y +  x) * 4] = swdata;
				bitmap[2 + (imageWidth * y +  x) * 4] = swdata;
			}
		}
	}
	
	/**
	 * Replaces RGB with a weighted luminance in all three channels and builds a 256-bin histogram.
	 * With autoLevel it then remaps every pixel through the cumulative histogram, which is
	 * histogram equalisation.
	 */
	private void convertToGray(byte[] bitmap, int imageWidth, int imageHeight, boolean autoLevel) {
		byte c1, c2, c3;
		double a1 = 0.2125;
		double a2 = 0.7154;
		double a3 = 0.0721;
		int sc_sum = 0;
		int sc;
		int array_index;
		int bin_data[] = new int[256];
		float cp;
		
		LogService.i(TAG, "start to make GRAY SCALE with Auto Leveling");
		
		for (int y = 0; y <  imageHeight; y++) {
			for (int x = 0; x <  imageWidth; x++) {
				array_index = (imageWidth * y +  x) * 4;
				c1 = bitmap[0 + array_index];
				c2 = bitmap[1 + array_index];
				c3 = bitmap[2 + array_index];
				
				// The weights sum to 1.0, so the truncated result stays within 0–255, e.g. pure
				// white 255,255,255 gives 255.
				sc = (int) (((c1&0xFF) * a1) + ((c2&0xFF) * a2) + ((c3&0xFF) * a3));

				bitmap[0 + array_index] = (byte)sc;
				bitmap[1 + array_index] = bitmap[0 + array_index];
				bitmap[2 + array_index] = bitmap[0 + array_index];
				
				bin_data[sc & 0xFF]++;
			}
		}
		
		if(autoLevel) {
			// Scale factor mapping a cumulative count to 0–255, e.g. 100 pixels give 2.55 per
			// pixel.
			cp = (float)((255.0 / ( (imageWidth) * (imageHeight) ))); 
			// After this loop bin i holds the number of pixels with gray ≤ i, so the brightest
			// occupied level maps to the full pixel count.
			for (int i = 1; i < 256; i++) {
				bin_data[i] += bin_data[i - 1];
			}
			
			for (int y = 0; y <  imageHeight; y++) {
				for (int x = 0; x <  imageWidth; x++) {
					array_index = (imageWidth * y +  x) * 4;
					sc = bitmap[0 + array_index] & 0xFF;
					sc_sum = bin_data[sc];
					// Example: 40 of 100 pixels at or below this gray level gives round(40×2.55) =
					// 102.
					bitmap[0 + array_index] = (byte) Math.round(sc_sum * cp);
					
					if ((bitmap[0 + array_index]) > 255) {
						bitmap[0 + array_index] = (byte)0xFF;
					}
					
					bitmap[1 + array_index] = bitmap[0 + array_index];
					bitmap[2 + array_index] = bitmap[0 + array_index];
				}
			}
		}
	}
	
	/**
	 * Keeps the aspect ratio with integer truncation, e.g. 600×400 scaled to width 384 gives
	 * 384×400/600 = 256.
	 */
	private int getBitmapHeight(Bitmap bm, int newWidth) {
		int width = bm.getWidth();
		return newWidth * bm.getHeight() / width;
	}
	
	/**
	 * threshold is a percentage, e.g. 50 gives 127. A pixel is white (0) only if all three
	 * channels are strictly above it; otherwise it returns 1, meaning print a dot.
	 */
	private byte getMonoDot(byte c1, byte c2, byte c3, int threshold) {
		int thr = threshold * 255 / 100;
		if (byte2Int(c1) > thr && byte2Int(c2) > thr && byte2Int(c3) > thr) {
			return 0x00;
		}
		
		return 0x01;
	}
	
	/**
	 * Packs the image into horizontal bands of mode rows (8 or 24). Each band is ESC * with nL/nH,
	 * then one column at a time with mode/8 vertical bytes, then ESC J. Both callers pass only 8
	 * or 24.
	 */
	private byte[] makeMonoImageData(byte[] monoBitmapBytes, int imageWidth, int imageHeight, int threshold, int mode) {
	    int j_byte = 0;
	    int i           = 0;          
	    int division, addCount = 0;
	    byte c1, c2, c3;
	    byte[] src_data = new byte[mode];

	    // Calculate the line count of the image
	    division = (imageHeight / mode);
	    // Band count rounds up, e.g. height 50 with mode 24 gives 3 bands, the last holding 2 real
	    // rows.
	    if ((imageHeight % mode) != 0) {
	        division++;
	    }
	    
		// Each band takes a 5-byte header, a 3-byte footer and imageWidth×mode/8 data bytes, e.g.
		// width 384 in 24-dot mode uses 1160 bytes per band.
		byte[] prnData = new byte[(5 + 3 + (imageWidth * (mode / 8))) * division];
		
	    while (i < imageHeight) {
	        // Header
	        prnData[addCount++] = 0x1b;
	        prnData[addCount++] = 0x2a;

	        // The ESC * mode byte is 0x21 for 24-dot bands and 0x01 for 8-dot bands.
	        if(mode == MODE_ESC_24DOT) {
		        prnData[addCount++] = 0x21;
	        } else if(mode == MODE_ESC_8DOT) {
		        prnData[addCount++] = 0x01;
	        }
	        
	        // Width is written low byte first, e.g. 384 gives 0x80, 0x01.
	        prnData[addCount++] = (byte) (imageWidth % 256);
	        prnData[addCount++] = (byte) (imageWidth / 256);

	        // Print data
	        for (int width_index = 0; width_index < imageWidth; width_index++) {
		        // Rows past the image bottom in the last band are filled with 0 so they print
		        // blank.
		        for (int dotcount = 0; dotcount < mode; dotcount++) {
			        if ((i + dotcount) < imageHeight) {		
		                c1 = monoBitmapBytes[0 + (i + dotcount) * imageWidth * 4 + width_index * 4];
		                c2 = monoBitmapBytes[1 + (i + dotcount) * imageWidth * 4 + width_index * 4];
		                c3 = monoBitmapBytes[2 + (i + dotcount) * imageWidth * 4 + width_index * 4];

		                src_data[dotcount] = getMonoDot(c1, c2, c3, threshold);
			        } else {
				        src_data[dotcount] = 0;
			        }
	            }

		        for (j_byte = 0; j_byte < (mode / 8); j_byte++) {
		            // The top row of each 8-row group goes into the most significant bit, e.g.
		            // dots only on rows 0 and 7 give 0x81.
		            prnData[addCount++] = (byte) ((src_data[j_byte * 8 + 0] == 0x01) ? 0x80 : 0x00);
		            prnData[addCount - 1] |= ((src_data[j_byte * 8 + 1] == 0x01) ? 0x40 : 0x00);
		            prnData[addCount - 1] |= ((src_data[j_byte * 8 + 2] == 0x01) ? 0x20 : 0x00);
		            prnData[addCount - 1] |= ((src_data[j_byte * 8 + 3] == 0x01) ? 0x10 : 0x00);
		            prnData[addCount - 1] |= ((src_data[j_byte * 8 + 4] == 0x01) ? 0x08 : 0x00);
		            prnData[addCount - 1] |= ((src_data[j_byte * 8 + 5] == 0x01) ? 0x04 : 0x00);
		            prnData[addCount - 1] |= ((src_data[j_byte * 8 + 6] == 0x01) ? 0x02 : 0x00);
		            prnData[addCount - 1] |= ((src_data[j_byte * 8 + 7] == 0x01) ? 0x01 : 0x00);
		        }
	        }

	        // Footer
	        prnData[addCount++] = 0x1b;
	        // The ESC J feed amount equals the band height, 24 or 8, so the next band starts
	        // directly below this one.
	        prnData[addCount++] = 0x4a;
	        
	        if(mode == MODE_ESC_24DOT) {
		        prnData[addCount++] = 0x18;
	        } else if(mode == MODE_ESC_8DOT) {
		        prnData[addCount++] = 0x08;
	        }
	        
	        i += mode;
	    }
		
		return prnData;
	}

	/**
	 * Packs each row into bytesOfWidth(roundWidth) bytes, leftmost dot in bit 7. With isNvImage it
	 * prepends the 8-byte GS v 0 header (1D 76 30 00, width bytes, height) sized for it; every
	 * call in this file passes false, so only the bare raster is returned.
	 */
	private byte[] makeMonoGsvData(byte[] bitmap, int roundWidth, int scaleHeight, int alpha, boolean isNvImage) {
		int gsv_width;
		int data1, data2, data3;
		int cnt;
		int scan_cnt = 0;
		int threshold;
		byte[] prnData = null;
		
		gsv_width = bytesOfWidth(roundWidth);
		
		if(isNvImage)
		{
			prnData = new byte[8 + (gsv_width * scaleHeight)];
		}
		else
		{
			prnData = new byte[gsv_width * scaleHeight];
		}
		
		LogService.i(TAG, "makeMonoGsvData[" + bitmap.length + "]:" + prnData.length);

		if(isNvImage)
		{
			prnData[scan_cnt++] = 0x1D;
			prnData[scan_cnt++] = 0x76;
			prnData[scan_cnt++] = 0x30;
			prnData[scan_cnt++] = 0x00;
			prnData[scan_cnt++] = (byte) (gsv_width % 256);
			prnData[scan_cnt++] = (byte) (gsv_width / 256);
			prnData[scan_cnt++] = (byte) (scaleHeight % 256);
			prnData[scan_cnt++] = (byte) (scaleHeight / 256);
		}
		
		for (int y = 0; y < scaleHeight; y++) {
			cnt = 0;
			for (int x = 0; x < roundWidth; x++) {
				data1 = bitmap[0 + y * roundWidth  * 4 + x * 4] & 0xFF;
				data2 = bitmap[1 + y * roundWidth  * 4 + x * 4] & 0xFF;
				data3 = bitmap[2 + y * roundWidth  * 4 + x * 4] & 0xFF;

				// alpha is a percentage, e.g. 50 gives (int)127.5 = 127, so a pixel whose three
				// channels are all 127 stays white.
				threshold = (int) (alpha * 255.0 / 100.0);
				// a dot is printed unless all channels reach the threshold
	            prnData[scan_cnt] = (byte) (((alpha != 0 && data1 >= threshold && data2 >= threshold && data3 >= threshold) ? 0 : 1) << (7 - x % 8)
	            		| (prnData[scan_cnt] & 0xFF));
	            
				// cnt counts bits within the current byte; scan_cnt moves to the next output byte
				// after 8 dots.
				if(cnt == 7) {
					cnt = 0;
					scan_cnt++;
				} else {
					cnt++;
				}
			}
			
			// A partial final byte is closed off so every row starts on a byte boundary, e.g.
			// width 10 uses 2 bytes per row with the last 6 bits left 0.
			if (cnt != 0) {
				scan_cnt++;
			}
		}

		return prnData;
	}
	
	/**
	 * Rotates only for positive angles; the rotated copy is created with filtering, and then the
	 * unrotated overload does the rest.
	 */
	public byte[] getBitmapData(Bitmap argBitmap, int width, int alignment, int maxWidth, boolean compressionFlag, int alpha, int rotation, boolean isOpenCV) throws IllegalArgumentException {
		if (argBitmap == null) {
			throw new IllegalArgumentException("fileName was not found");
		}

		Bitmap rotatedImage = argBitmap;
		if (rotation > 0) {
			Matrix matrix = new Matrix();
			if (matrix.postRotate(rotation)) {
				rotatedImage = Bitmap.createBitmap(argBitmap, 0, 0, argBitmap.getWidth(), argBitmap.getHeight(), matrix, true);
			}
		}

		return getBitmapData(rotatedImage, width, alignment, maxWidth, compressionFlag, alpha, isOpenCV);
	}

	/**
	 * Produces alignment command + raster data. Alignment −1 is left, −2 is center and −3 is
	 * right. Any other value throws after sizing but before any pixel work.
	 */
	public byte[] getBitmapData(Bitmap originalImage, int width, int alignment, int maxWidth, boolean compressionFlag, int alpha, boolean isOpenCV) throws IllegalArgumentException {
		byte[] prnData = null;
		if (originalImage == null) {
			throw new IllegalArgumentException("fileName was not found");
		}
		
		int scaleWidth = 0;
		int scaleHeight = 0;
		// -11 keeps the original image size
		if(width == -11)
		{
			scaleWidth = originalImage.getWidth();
			scaleHeight = originalImage.getHeight();
		}
		else
		{
			// Negative widths other than −11, and widths above maxWidth, both use maxWidth, e.g.
			// width 700 with maxWidth 576 becomes 576.
			if(width < 0 || width > maxWidth)
			{
				scaleWidth = maxWidth;
			}
			else
			{
				scaleWidth = width;
			}
			scaleHeight = getBitmapHeight(originalImage, scaleWidth);	
		}
		if (compressionFlag == true) {
			ByteBuffer prnBuff = ByteBuffer.allocate(RunLengthEncoder.BUFFER_CAPACITY);
			switch(alignment)
			{
			case -2: // center
				prnBuff.put(PrinterCommand.CENTER_ALIGNMENT);
				break;
				
			case -1: // left
				prnBuff.put(PrinterCommand.LEFT_ALIGNMENT);
				break;
				
			case -3: // right
				prnBuff.put(PrinterCommand.RIGHT_ALIGNMENT);
				break;
				
			default:
				throw new IllegalArgumentException("Alignment is invalid or too big");
			}
			
			// The OpenCV path is attempted only when isOpenCV is true, because it arrives as
			// isNvImage = false.
			byte[] pData = bitmap2printerData(originalImage, scaleWidth, scaleHeight, alpha, 0, !isOpenCV);
			RunLengthEncoder rle = new RunLengthEncoder();
			rle.encode(pData , scaleWidth , scaleHeight, prnBuff);
			
			prnData = prnBuff.array();
			// The encoder buffer has a fixed capacity, so only the bytes up to its position are
			// returned.
			prnData = BXLUtility.copyOfRange(prnData, 0, prnBuff.position());
		} else {
			byte[] pBitmap = bitmap2printerData(originalImage, scaleWidth, scaleHeight, alpha, 0, !isOpenCV);
			// The size counts LEFT_ALIGNMENT's length for any alignment, so the three alignment
			// arrays are expected to be the same length. The extra 4 bytes are the width and
			// height fields.
			prnData = new byte[PrinterCommand.LEFT_ALIGNMENT.length + PrinterCommand.PRINT_RASTER_BIT_IMAGE_NORMAL.length + 4  + pBitmap.length];
			ByteBuffer prnBuff = ByteBuffer.allocate(prnData.length);
			
			//set alignment 
			switch(alignment)
			{
			case -2: // center
				prnBuff.put(PrinterCommand.CENTER_ALIGNMENT);
				break;
				
			case -1: // left
				prnBuff.put(PrinterCommand.LEFT_ALIGNMENT);
				break;
				
			case -3: // right
				prnBuff.put(PrinterCommand.RIGHT_ALIGNMENT);
				break;
				
			default:
				throw new IllegalArgumentException("Alignment is invalid or too big");
			}		
			
	
		    // The raster header gives the width in bytes, not dots, e.g. 385 dots gives 49, 0x00,
		    // followed by the height in rows, low byte first.
		    int len = bytesOfWidth(scaleWidth);
			prnBuff.put(PrinterCommand.PRINT_RASTER_BIT_IMAGE_NORMAL);
			prnBuff.put((byte) (len % 256));
		    prnBuff.put((byte) (len / 256));
		    prnBuff.put((byte) (scaleHeight % 256));
		    prnBuff.put((byte)(scaleHeight / 256));
	
			prnBuff.put(pBitmap);
			
			prnData = prnBuff.array();
		}	
		
		return prnData;
	}
	
	/**
	 * Core conversion from bitmap to packed dots. gsvNo 8 or 24 selects ESC * bands and anything
	 * else selects a headerless row raster.
	 */
	public byte[] bitmap2printerData(Bitmap originalImage, int scaleWidth,
			int scaleHeight, int alpha, int gsvNo, boolean isNvImage) {

		byte[] prnData = null;

		// alpha 0 is raised to 1 so that makeMonoGsvData's alpha != 0 check never forces every
		// pixel black.
		if (alpha == 0) {
			alpha = 1;
		}
		
		// The OpenCV attempt uses the unclamped alpha as both brightness offset and dither
		// threshold.
		if(isNvImage == false) {
			prnData = bitmap2BytesForOpenCV(originalImage, scaleWidth,scaleHeight, alpha);
		}
		
		// Only the fallback clamps alpha to 13–88, e.g. 5 becomes 13, giving a raster threshold of
		// 33.
		if(prnData == null) {
			if (alpha < 13) {
				alpha = 13;
			}
			if (alpha > 88) {
				alpha = 88;
			}
			
			prnData = bitmap2Bytes(originalImage,scaleWidth, scaleHeight);


			// The fallback uses plain gray without equalisation and four-level diffusion
			// (gradation 2).
			convertToGray(prnData, scaleWidth, scaleHeight, false);

			// Diffusion treatment
			makeDiffusionImageData(prnData, scaleWidth, scaleHeight, 2);
		}
		

		// The same alpha doubles as the percentage threshold when packing either format.
		if(gsvNo == MODE_ESC_24DOT || gsvNo == MODE_ESC_8DOT) {
			
			prnData = makeMonoImageData(prnData, scaleWidth, scaleHeight, alpha, gsvNo);
		} else {
			prnData = makeMonoGsvData(prnData, scaleWidth, scaleHeight, alpha, false);
		}		
		return prnData;
	}

	/**
	 * Derives the height from the width. alpha above 10000 requests equalised gray and two-level
	 * dithering instead of four-level; no 13–88 clamp is applied here.
	 */
	public byte[] bitmap2printerData(Bitmap originalImage, int scaleWidth, int alpha, int gsvNo) {
		boolean autoLevel;
		int gradation;

		// values from 10000 on request auto leveling with two-level diffusion
		if (alpha >= 10000) {
			// Example: 10050 becomes threshold 50 with auto leveling.
			alpha -= 10000;
			autoLevel = true;
			gradation = 1;
		} else {
			autoLevel = false;
			gradation = 2;
		}

		if (alpha == 0) {
			alpha = 1;
		}

		int scaleHeight = getBitmapHeight(originalImage, scaleWidth);
		byte[] prnData = bitmap2Bytes(originalImage, scaleWidth, scaleHeight);

		convertToGray(prnData, scaleWidth, scaleHeight, autoLevel);

		// Diffusion treatment
		makeDiffusionImageData(prnData, scaleWidth, scaleHeight, gradation);

		if(gsvNo == MODE_ESC_24DOT || gsvNo == MODE_ESC_8DOT) {
			return makeMonoImageData(prnData, scaleWidth, scaleHeight, alpha, gsvNo);
		}
		return makeMonoGsvData(prnData, scaleWidth, scaleHeight, alpha, false);
	}
	
	/**
	 * Returns a new black/white bitmap with the source's config, keeping each pixel's alpha.
	 * darkness is a percentage threshold on luminance, so 50 gives 127.
	 */
	public Bitmap floydSteinberg(Bitmap pendingImage, int darkness) {

		Bitmap bwimage = Bitmap.createBitmap( pendingImage.getWidth(), pendingImage.getHeight(), pendingImage.getConfig() );
		int bright,newPixel,oldPixel,quantError ;
		int treshold = 255 * darkness / 100;

        int width = pendingImage.getWidth();
        int height = pendingImage.getHeight();
        // Accumulated error indexed [x][y], filled forward as the scan proceeds.
        int[][] matrix = new int[width][height];
        int[][] pixels = new int[height][width];
        int[] pixelscolors = new int[width*height];

        pendingImage.getPixels(pixelscolors, 0, width, 0, 0, width, height);

        for (int y = 0; y < height-1; ++y) {
        	pendingImage.getPixels(pixels[y], 0, width, 0, y, width, 1);
        }
        
        // The last row and the first and last columns are never processed, so those pixels keep
        // their original colours from pixelscolors.
        for (int y = 0; y < height-1; ++y) {
            for (int x = 1; x < (width-1); ++x) {
            	int a = pixels[y][x] >>> 24;
            	bright = (int) (0.2126 * (pixels[y][x] >> 16 & 0xff) + 0.7152 * (pixels[y][x] >> 8 & 0xff) + 0.0722 * (pixels[y][x] & 0xff));
                oldPixel = bright + matrix[x][y];
                if (oldPixel < treshold) {
                    newPixel = 0;
                    quantError = oldPixel;
                } else {
                    newPixel = 255;
                    quantError = oldPixel - 255;
                }
                // Integer division truncates, e.g. bright 100 under threshold 127 gives error 100,
                // spreading 43, 18, 31 and 6.
                matrix[x + 1][y]     += quantError * 7 / 16;
                matrix[x - 1][y + 1] += quantError * 3 / 16;
                matrix[x][y + 1]     += quantError * 5 / 16;
                matrix[x + 1][y + 1] += quantError * 1 / 16;

                // The alpha byte of the source pixel is kept, with gray set to 0 or 255.
                pixelscolors[x+y*width] = Color.argb(a, newPixel, newPixel, newPixel);
 
            }
        }
        bwimage.setPixels(pixelscolors, 0, width, 0, 0, width, height);
        
		return bwimage;
	}

	/**
	 * Decodes the file as RGB565. decodeFile returns null when the file cannot be decoded, which
	 * the Bitmap overload turns into IllegalArgumentException.
	 */
	public byte[] getNvImage(int argNo, String argBitmapPath, int argWidth, int argMaxWidth, int alpha) throws IllegalArgumentException {
		if (argBitmapPath == null || argBitmapPath.length() == 0) {
			throw new IllegalArgumentException("fileName was not found");
		}

		BitmapFactory.Options pOption = new BitmapFactory.Options();
		pOption.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap originalImage = BitmapFactory.decodeFile(argBitmapPath, pOption);
		
		return getNvImage(originalImage, argNo, argWidth, argMaxWidth, alpha);
		
	}

	public byte[] getBitmapData(String bitmapPath, int width, int alignment, int maxWidth, boolean compressionFlag, int alpha, boolean isOpenCV) throws IllegalArgumentException {
		if (bitmapPath == null || bitmapPath.length() == 0) {
			throw new IllegalArgumentException("fileName was not found");
		}

		BitmapFactory.Options pOption = new BitmapFactory.Options();
		pOption.inPreferredConfig = Bitmap.Config.RGB_565;
		
		Bitmap originalImage = BitmapFactory.decodeFile(bitmapPath, pOption);
		
		return getBitmapData(originalImage, width, alignment, maxWidth, compressionFlag, alpha, isOpenCV);
	}
	
	/**
	 * Builds an NV graphics definition: the command prefix, a 2-byte length, the function bytes, a
	 * two-digit key, the size, then the raster from bitmap2printerData.
	 */
	public byte[] getNvImage(Bitmap originalImage, int argNo, int argWidth, int argMaxWidth, int alpha) throws IllegalArgumentException {
		int scaledWidth = argWidth;
		int scaledHeight = 0;
		if (originalImage == null) {
			throw new IllegalArgumentException("fileName was not found");
		}
		
		
		// -11 keeps the original image size
		if(argWidth == -11)
		{
			scaledWidth = originalImage.getWidth();
			scaledHeight = originalImage.getHeight();
		}
		else
		{
			// As in getBitmapData, negative or too-large widths use argMaxWidth, while −11 keeps
			// the source size.
			if(argWidth < 0 || scaledWidth > argMaxWidth)
			{
				scaledWidth = argMaxWidth;
			}		
			scaledHeight = getBitmapHeight(originalImage, scaledWidth);	
		}
		
		
		// isNvImage false allows the OpenCV path, and gsvNo 0 yields a headerless row raster, with
		// each row padded to whole bytes.
		byte[] prnData = bitmap2printerData(originalImage, scaledWidth, scaledHeight, alpha, 0, false);
		
		// The extra 10 bytes are the length pair, two key digits, 0x01, four size bytes and 0x31.
		ByteBuffer prnBuff = ByteBuffer.allocate(PrinterCommand.DEFINE_NV_GRAPHICS_DATA.length + 2 + PrinterCommand.DEFINE_NV_GRAPHICS_DATA_FUNCTION.length + 2 +1+ 4 + 1 + prnData.length);
		
		prnBuff.put(PrinterCommand.DEFINE_NV_GRAPHICS_DATA);
		
		// The length field counts every byte after the first five of the buffer.
		int dataLen  = prnBuff.capacity() - 5;
		
		prnBuff.put((byte) (dataLen % 256));
		prnBuff.put((byte) (dataLen / 256));
		
		prnBuff.put(PrinterCommand.DEFINE_NV_GRAPHICS_DATA_FUNCTION);
		
	    // The key is sent as two ASCII digits, e.g. 7 gives '0', '7' (0x30, 0x37), so argNo is
	    // meant to be 0–99.
	    prnBuff.put((byte) (argNo / 10	+ 0x30));
	    prnBuff.put((byte) (argNo % 10	+ 0x30));
	    prnBuff.put((byte) 0x01);
		
		// The width is given in dots while each raster row occupies bytesOfWidth(scaledWidth)
		// bytes.
		prnBuff.put((byte)(scaledWidth	% 256));
		prnBuff.put((byte)(scaledWidth	/ 256));
		prnBuff.put((byte)(scaledHeight	% 256));
		prnBuff.put((byte)(scaledHeight / 256));

		prnBuff.put((byte)0x31);
		
		prnBuff.put(prnData);
		
		return prnBuff.array();
	}
	
	/**
	 * Wraps a 4-bytes-per-pixel array such as byteBuffer2Bytes builds into an ARGB_8888 bitmap and
	 * saves it as PNG. copyPixelsFromBuffer throws if imageData holds fewer than width×height×4
	 * bytes.
	 */
	public void SaveBitmapToFileCache(byte[] imageData, int width, int height, String strFilePath, String filename) {

		Bitmap bmp = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
		bmp.copyPixelsFromBuffer(ByteBuffer.wrap(imageData));
		SaveBitmapToFileCache(bmp, strFilePath, filename);
	}
}
