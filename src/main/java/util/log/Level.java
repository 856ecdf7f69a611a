/*
 * Logger's level constants; the constructor leaves every constant's value at 1.
 */
package util.log;

public enum Level {
	ALL, CONFIG,FINE, FINER, FINEST,INFO, OFF, SEVERE, WARNING;
	public int value = 0;
	
	private Level() {
		value++;
	}

	private Level(int v) {
		value = v;
	}
	
	
}
