package Model.AntTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * With this class you can set the Programmversion.
 * 
 *
 */
public class AntTaskProgrammVersion extends Task {

private static final String PROGRAMM_VERSION = "3.0.0.7";
	
	/**
	 * But please dont! version ist set now ;-)
	 * @see execute();
	 * @param lese
	 */
	public void setProperty(String lese) {

	}

	/**
	 * Always returns the constant; anything passed to setProperty is ignored.
	 */
	public String getProperty() {
		return PROGRAMM_VERSION;
	}

	public void execute() throws BuildException {
		System.out.println("Programmversion: "+PROGRAMM_VERSION);
		
		// Publishes the fixed version to the Ant project as "proVersion", so build steps after
		// this task can read it.
		getProject().setProperty("proVersion", PROGRAMM_VERSION);
		
	}


}
