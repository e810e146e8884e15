package Model.Properties;

import java.util.Properties;

/**
 * The program's live settings, shared by all its parts.
 */
public class ProgramProperties extends Properties {

	private static ProgramProperties instance;

	private ProgramProperties()
	{

	}

	/**
	 * The first call creates the single shared instance, and later calls return it.
	 */
	public static ProgramProperties getInstance()
	{
		if(instance == null)
			instance = new ProgramProperties();

		return instance;
	}
}
