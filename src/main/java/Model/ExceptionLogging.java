/*
 * A single shared instance, created on first use; each report prints the exception's stack trace
 * to standard error.
 */
package Model;

public class ExceptionLogging {

	public static ExceptionLogging instance;
	
	private ExceptionLogging()
	{
	
	}
	
	public static ExceptionLogging getInstance()
	{
		if(instance == null)
			instance = new ExceptionLogging();
		
		return instance;
	}
	
	public void loggExceptions(String nameMethode, Exception e)
	{
		e.printStackTrace();
	}
	
}
