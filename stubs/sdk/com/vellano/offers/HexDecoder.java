// Stand-in for the bundled offers SDK's decoder of its hidden strings (an ad service, not
// rebuilt): it decodes nothing and always gives no bytes.
package com.vellano.offers;

public class HexDecoder {

	public static byte[] decode(String text) {
		return new byte[0];
	}
}
