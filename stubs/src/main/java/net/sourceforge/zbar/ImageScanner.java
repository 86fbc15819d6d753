/* Stand-in for the ZBar Android SDK's ImageScanner (its native library is not available here): hands the
 * grey frame to ZXing core, QR codes and the usual 1-D codes, upright or turned a quarter. */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet();

	public ImageScanner() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// The formats are fixed here, so setConfig cannot turn one on or off as ZBar's ENABLE
		// setting does.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
				BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
				BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
				BarcodeFormat.CODABAR, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	/** Densities only tune the native scanner's speed; ZXing scans the whole frame. */
	public void setConfig(int symbology, int config, int value) {
	}

	/** Returns the number of codes found, 0 when none. */
	public int scanImage(Image image) {
		results = new SymbolSet();
		int w = image.width, h = image.height;
		Result result = decode(image.data, w, h);
		if (result == null) {
			// A 1-D code held upright in a landscape camera frame runs across the rows.
			byte[] turned = new byte[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					turned[x * h + h - 1 - y] = image.data[y * w + x];
				}
			}
			result = decode(turned, h, w);
		}
		// At most one code is reported a frame, where ZBar's scanner reports every code it finds.
		if (result != null) {
			results.symbols.add(new Symbol(result.getText()));
		}
		return results.symbols.size();
	}

	public SymbolSet getResults() {
		return results;
	}

	private Result decode(byte[] grey, int w, int h) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(grey, w, h, 0, 0, w, h, false);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
