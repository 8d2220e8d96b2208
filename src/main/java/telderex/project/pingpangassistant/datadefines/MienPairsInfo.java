/*
 * Pairs two MienInfo references as left and right, either of which may be null. Both start null,
 * set assigns both at once, and reset clears them to null without touching the referenced objects.
 */
package telderex.project.pingpangassistant.datadefines;

public class MienPairsInfo
{
	private MienInfo left;
	private MienInfo right;
	
	public MienPairsInfo()
	{
		left = null;
		right = null;
	}
	
	public void set(MienInfo newLeft, MienInfo newRight)
	{
		left = newLeft;
		right = newRight;
	}
	
	public void setLeft(MienInfo newLeft)
	{
		left = newLeft;
	}
	
	public void setRight(MienInfo newRight)
	{
		right = newRight;
	}
	
	public MienInfo getLeft()
	{
		return left;
	}
	
	public MienInfo getRight()
	{
		return right;
	}
	
	public void reset()
	{
		left = null;
		right = null;
	}
}
