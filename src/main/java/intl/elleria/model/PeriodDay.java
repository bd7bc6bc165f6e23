/*
 * String keys for day periods; the private constructor blocks instantiation.
 */
package intl.elleria.model;

public class PeriodDay {

	public static final String PRIME_1 = "prime1";
	public static final String PRIME_2 = "prime2";
	public static final String NOW = "now";
	
	private PeriodDay() { }
}
