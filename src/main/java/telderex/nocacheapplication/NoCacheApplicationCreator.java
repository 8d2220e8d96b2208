/*
 * Factory that NoCacheApplication.getInstance calls when no instance exists yet.
 */
package telderex.nocacheapplication;

public abstract class NoCacheApplicationCreator {

	public NoCacheApplicationCreator() {
		super();
	}

	public abstract NoCacheApplication createNewApplication();

}
