/*
 * Applies a 3x3 convolution to each interior pixel of a bitmap, reading neighbours from the source
 * and writing into a fresh bitmap of the same size and config. Each colour channel is summed with
 * the kernel weights, divided by divisor, shifted by offset and clamped to 0..255, while alpha is
 * copied from the centre pixel. Only the 3x3 corner of the kernel matrix is ever read or set,
 * whatever dim was given.
 */
package melrador.touchretouch.filter2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionKernel 
{
	public double [][] kernel;
	public double divisor;
	public double offset;
	
	@SuppressLint("Instantiatable") public ConvolutionKernel(int dim) 
	{
		this.divisor = 1.0;
		// This offset is added to every channel after division unless a caller overwrites the
		// field.
		this.offset = 1.0;
		kernel = new double [dim][dim];
	}
	
	public static Bitmap applyFilter (Bitmap bitmapSrc, ConvolutionKernel kernel) 
	{
		int width = bitmapSrc.getWidth();
		int height = bitmapSrc.getHeight();
		
		Bitmap bitmapOut = Bitmap.createBitmap(width, height, bitmapSrc.getConfig());
		
		int pixels [][] = new int [3][3];

		// Outer loops stop two short of each edge, and results are written one pixel in. The
		// one-pixel border of the output is therefore never set, and a bitmap narrower or shorter
		// than 3 pixels gives an output with no pixels written.
		for (int y = 0; y < height - 2; y++) 
		{
			for (int x = 0; x < width - 2; x++) 
			{
				// pixels[i][j] holds the neighbour at column x+i and row y+j, so the kernel's
				// first index runs along x and the second along y.
				for (int i=0; i<3; i++) 
					for (int j=0; j<3; j++) 
						pixels[i][j] = bitmapSrc.getPixel(x + i, y + j);
				
				int a0 = Color.alpha(pixels[1][1]);
				int r0 = 0;
				int g0 = 0;
				int b0 = 0;
				
				for (int i=0; i<3; i++) 
					for (int j=0; j<3; j++) 
					{
						// Each product is truncated to int as it is accumulated. With an all-ones
						// kernel, divisor 9 and offset 0, nine values of 100 sum to 900 and give
						// 100.
						r0 = (int) (r0 + (Color.red(pixels[i][j]) * kernel.kernel[i][j]));
						g0 = (int) (g0 + (Color.green(pixels[i][j]) * kernel.kernel[i][j]));
						b0 = (int) (b0 + (Color.blue(pixels[i][j]) * kernel.kernel[i][j]));
					}
				
				r0 = (int) ((r0/kernel.divisor) + kernel.offset);
				if (r0 < 0) r0 = 0;
				else if (r0 > 255) r0 = 255;
				
				g0 = (int) ((g0/kernel.divisor) + kernel.offset);
				if (g0 < 0) g0 = 0;
				else if (g0 > 255) g0 = 255;

				b0 = (int) ((b0/kernel.divisor) + kernel.offset);
				if (b0 < 0) b0 = 0;
				else if (b0 > 255) b0 = 255;
				
				bitmapOut.setPixel(x + 1, y + 1, Color.argb(a0, r0, g0, b0));
			}
		}
		
		return bitmapOut;
	}
	
	public void setKernel (double [][] kernel) 
	{
		// Copies element by element, so later changes to the caller's array do not affect this
		// kernel; the argument must be at least 3x3.
		for (int i=0; i<3; i++) 
			for (int j=0; j<3; j++)
				this.kernel[i][j] = kernel[i][j];
	}
}
