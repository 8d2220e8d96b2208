/*
 * PingPangAssistantApplication's constructor registers this creator, so
 * NoCacheApplication.getInstance can build a PingPangAssistantApplication when none exists.
 */
package telderex.project.pingpangassistant.androidclient;

import telderex.nocacheapplication.NoCacheApplication;
import telderex.nocacheapplication.NoCacheApplicationCreator;

public class PingPangAssistantApplicationCreator extends NoCacheApplicationCreator
{
	public NoCacheApplication createNewApplication()
	{
		return new PingPangAssistantApplication();
	}
}
