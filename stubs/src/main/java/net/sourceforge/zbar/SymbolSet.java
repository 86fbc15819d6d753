/* Stand-in for the ZBar Android SDK's SymbolSet (native scanner not available here): the codes one scan found. */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
	final List<Symbol> symbols = new ArrayList<Symbol>();

	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
