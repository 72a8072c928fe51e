/*
 * Six photo formats, each pairing a numeric code with a pixel size and a colour flag; fromCode
 * maps a code back to its constant.
 */
package app.attendance;

public enum PhotoFormat {
	GrayScaleSmall(1),
	GrayScaleMedium(2),
	GrayScaleLarge(3),
	ColorSmall(4),
	ColorMedium(5),
	ColorLarge(6);

	private int code;

	public static PhotoFormat fromCode(int code){
		for(PhotoFormat obj : values()){
			if(obj.code == code) return obj;
		};
		// Any code outside 1 to 6 yields null, so callers must check the result before calling
		// getPixelSize or isColor.
		return null;			
	}

	private PhotoFormat(int code) {
		this.code = code;
	}

	public int getPixelSize(){
		int pixelSize;
		switch(this){
		case ColorSmall:
		case GrayScaleSmall:
			pixelSize = 200;
			break;
		case ColorMedium:
		case GrayScaleMedium:	
			pixelSize = 400;
			break;
		case ColorLarge:
		case GrayScaleLarge:	
			pixelSize = 600;
			break;
		default:
			// None of the six constants reaches this branch, because each matches a case above.
			pixelSize = -1;
			break;
		}
		return pixelSize;
	}

	public boolean isColor(){
		boolean color;
		switch(this){
		case ColorSmall:
		case ColorMedium:
		case ColorLarge:
			color = true;
			break;
		default:
			color = false;
		}
		return color;
	}	
}
