/*
 * Checked exception carrying, besides its message, an optional sub-message.
 */
package selrotia.android.base;

@SuppressWarnings("serial")
public class ExceptionT extends Exception
{
	String subMessage;
	
	public ExceptionT(String string)
	{
		super(string);
	}
	
	public String getSubMessage()
	{
		return subMessage;
	}
	/**
	 * Returns this so it can be chained onto construction.
	 */
	public ExceptionT setSubMessage(String subMessage)
	{
		this.subMessage = subMessage;
		return this;
	}
}
