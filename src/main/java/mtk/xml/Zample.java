/*
 * Logs named checks as success or failure lines through Logger.
 */
package mtk.xml;

import mtk.log.Logger;

public class Zample {

	private static<T> void p(String name, T value) {
		Logger.println(name + " =", value.toString());
	}

	
	public static void ensure(boolean cond, String info) {
		p(info, (cond ? "success" : "failure"));
	}

}
