/* Stand-in for the ZBar Android SDK's Symbol (native scanner not available here): one decoded code. */
package net.sourceforge.zbar;

public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
