/*
 * A base with only an empty constructor; the notify code constants live in the classes built on
 * it.
 */
package telderex.selfmanageactivity;

/**
 * Base of the applications' notify code classes. The codes 101 to 104 are handled by the
 * self-managed activities themselves (101 exit, 102 and 104 close, 103 refresh).
 */
public class SelfManageNotify {
	
	public SelfManageNotify(){
		super();
	}
	
}//SelfManageNotify
